package io.alrelin.api.public_

import io.circe.derivation.{Configuration, ConfiguredCodec}
import io.circe.Codec
import io.alrelin.api.public_.common._
import sttp.tapir.Schema
import sttp.tapir.generic.{Configuration => TapirConfiguration}
import zio.prelude._

object connectors {
  sealed trait ConnectorFilter

  object ConnectorFilter {
    /**
     * Shared by the Tapir schema and the circe codec, so the documented discriminator matches the
     * JSON field actually read and written.
     */
    private inline val typeField = "type"
    implicit val codecConfig: TapirConfiguration = TapirConfiguration.default.withDiscriminator(typeField)

    /**
     * withDefaults fills absent JSON fields from case-class defaults; the discriminator value is
     * the subtype name, e.g. "OnState".
     */
    implicit val circeConfig: Configuration = Configuration.default.withDefaults.withDiscriminator(typeField)

    final case class OnInstanceName(contains: String) extends ConnectorFilter

    final case class OnState(oneOf: NonEmptySet[String]) extends ConnectorFilter

    final case class OnClass(oneOf: NonEmptySet[String]) extends ConnectorFilter

    final case class OnType(one: String) extends ConnectorFilter

    final case class OnConnectCluster(oneOf: NonEmptySet[String]) extends ConnectorFilter

    implicit val codec: Codec[ConnectorFilter] = ConfiguredCodec.derived[ConnectorFilter]

    implicit val schema: Schema[ConnectorFilter] = Schema.derived[ConnectorFilter]
  }
}
