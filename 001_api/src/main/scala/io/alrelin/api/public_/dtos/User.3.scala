package io.alrelin.api.public_.dtos

import io.circe.Codec
import io.circe.derivation.ConfiguredCodec
import sttp.tapir.Schema

/**
 * Sealed, so every User variant must be defined in this file.
 */
sealed trait User

object User {
  import io.alrelin.utils.codec.Circe.*

  case class PublicUserOfGroup(email: String, externalMapping: Boolean) extends User
  object PublicUserOfGroup {
    /**
     * Derivation needs an implicit circe Configuration in scope, which can only come from the
     * wildcard import above; lazy defers derivation until first use.
     */
    lazy val userOfGroupCodec: Codec[PublicUserOfGroup] = ConfiguredCodec.derived
    lazy val userOfGroupSchema: Schema[PublicUserOfGroup] = Schema.derived
  }

  case class PublicWithAllDetailsAndGroup(
      userId: String,
      firstName: Option[String],
      lastName: Option[String],
      fullName: String,
      pictureUrl: Option[String],
      phoneNumber: Option[String],
      country: Option[String],
      platformRole: Option[String],
      groups: Option[Set[io.alrelin.api.public_.dtos.groups.PublicGroupOfUser]]
  ) extends User
  object PublicWithAllDetailsAndGroup {
    lazy val userWithAllDetailsAndGroupCodec: Codec[PublicWithAllDetailsAndGroup] = ConfiguredCodec.derived
    lazy val userWithAllDetailsSchema: Schema[PublicWithAllDetailsAndGroup] = Schema.derived
  }
}
