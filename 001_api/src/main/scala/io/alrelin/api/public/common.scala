/*
 * Holds shared tapir inputs and JSON/schema instances for the public endpoints: the cluster path
 * capture, paging query parameters, and codecs for zio-prelude NonEmptySet. The NonEmptySet
 * instances all convert through a plain Set, and an empty set is rejected while decoding or
 * validating.
 */
package io.alrelin.api.public

import io.circe.{Decoder, Encoder}
import io.alrelin.core.domain.values.{ItemsPerPage, Page}
import sttp.tapir.{EndpointInput, path, query}
import zio.prelude.NonEmptySet
import io.alrelin.core.domain.clusters.values.ClusterSlug
import sttp.tapir.Schema
import sttp.tapir.Validator

object common {
  /**
   * The path parameter is documented as clusterName but decoded as ClusterSlug.
   */
  val clusterSlugInPath: EndpointInput.PathCapture[ClusterSlug] = path[ClusterSlug]("clusterName").description("Cluster name of a cluster")

  /**
   * A missing page becomes 1, and a value such as 0 fails Validator.min(1) before it is wrapped
   * into Page.
   */
  val pageInQuery: EndpointInput.Query[Page] = Page.wrapAll(
    query[Int]("page")
      .validate(Validator.min(1))
      .default(1)
      .description("Page number to get")
  )

  val perPageInQuery: EndpointInput.Query[ItemsPerPage] = ItemsPerPage.wrapAll(
    query[Int]("perPage")
      .validate(Validator.min(1))
      .default(20)
      .description("Number of items per page")
  )

  /**
   * An empty set fails Validator.nonEmpty, and fromIterableOption turns any non-empty Set into a
   * NonEmptySet.
   */
  implicit def nonEmptySetSchema[T: Schema]: Schema[NonEmptySet[T]] = Schema.schemaForIterable[T, Set].validate(Validator.nonEmpty[T, Set]).map(NonEmptySet.fromIterableOption(_))(_.toSet)

  implicit def nonEmptySetEncoder[T](implicit encoder: Encoder[T]): Encoder[NonEmptySet[T]] = Encoder.encodeSet[T].contramapArray(_.toSet)
  implicit def nonEmptySetDecoder[T](implicit decoder: Decoder[T]): Decoder[NonEmptySet[T]] =
    // Decoding [] fails with "Set shouldn't be empty", and duplicates collapse in the Set, so
    // [1,1] yields a one-element set.
    Decoder.decodeSet[T].emap(set => NonEmptySet.fromIterableOption(set).toRight("Set shouldn't be empty"))
}
