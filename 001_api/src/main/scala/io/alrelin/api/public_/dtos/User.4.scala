package io.alrelin.api.public_.dtos

import io.circe.Codec
import io.circe.Decoder
import io.circe.Encoder
import io.circe.derivation.ConfiguredCodec
import io.alrelin.admin.domain.models.AccessLevel
import io.alrelin.utils.CirceCodecs.accessLevelCodec
import sttp.tapir.Schema

import java.time.Instant

sealed trait User

object User {
  /**
   * Only email is required in the payload; absent name fields decode as None.
   */
  final case class UpdateUserRequest(lastName: Option[String], firstName: Option[String], email: String)

  object UpdateUserRequest {
    implicit lazy val updateUserRequestCodec: Codec[UpdateUserRequest] = ConfiguredCodec.derived[UpdateUserRequest]

    implicit lazy val updateUserRequestschema: Schema[UpdateUserRequest] = Schema.derived[UpdateUserRequest]
  }

  final case class UserOfGroup(id: Int, firstName: Option[String], lastName: Option[String], fullName: String, email: String, pictureUrl: Option[String], created: Instant, modified: Instant, roleId: Option[AccessLevel], phoneNumber: Option[String], country: Option[String], externalMapping: Boolean) extends User

  object UserOfGroup {
    // Instants travel as epoch milliseconds
    implicit lazy val instantCodec: Codec[java.time.Instant] = Codec.from(Decoder.decodeLong.map(Instant.ofEpochMilli), Encoder.encodeLong.contramap(_.toEpochMilli))

    /**
     * The derived codec picks up instantCodec above for created and modified, so both round-trip
     * as epoch milliseconds and drop any sub-millisecond part.
     */
    implicit lazy val userOfGroupCodec: Codec[UserOfGroup] = ConfiguredCodec.derived[UserOfGroup]

    implicit lazy val userOfGroupSchema: Schema[UserOfGroup] = Schema.derived[UserOfGroup]
  }
}
