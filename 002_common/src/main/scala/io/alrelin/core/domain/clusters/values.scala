package io.alrelin.core.domain.clusters

import eu.timepit.refined.types.string.NonEmptyString
import io.alrelin.libs.primitives.prelude.CodecNewtype
import io.circe.refined.*
import sttp.tapir.codec.refined.TapirCodecRefined

import java.util.UUID

object values extends TapirCodecRefined {

  /**
   * The technical name of a cluster, which its paths carry.
   */
  object ClusterSlug extends CodecNewtype[String]
  type ClusterSlug = ClusterSlug.Type

  /**
   * A cluster slug, or a wildcard that stands for every cluster.
   */
  object ClusterSlugOrWildcard extends CodecNewtype[String]
  type ClusterSlugOrWildcard = ClusterSlugOrWildcard.Type

  object ClusterId extends CodecNewtype[UUID]
  type ClusterId = ClusterId.Type

  object ClusterName extends CodecNewtype[NonEmptyString]
  type ClusterName = ClusterName.Type

  /**
   * Comma-separated host:port pairs.
   */
  object BootstrapServers extends CodecNewtype[String]
  type BootstrapServers = BootstrapServers.Type

  /**
   * Kafka client properties, one key=value pair per line.
   */
  object KafkaClusterProperties extends CodecNewtype[String]
  type KafkaClusterProperties = KafkaClusterProperties.Type

  object Color extends CodecNewtype[String]
  type Color = Color.Type

  object Icon extends CodecNewtype[NonEmptyString]
  type Icon = Icon.Type
}
