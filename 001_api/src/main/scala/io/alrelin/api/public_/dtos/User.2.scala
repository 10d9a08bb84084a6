package io.alrelin.api.public_.dtos

import io.circe.Codec
import io.circe.derivation.ConfiguredCodec
import io.alrelin.core.service.password.UnsecurePassword
import io.alrelin.tapir.Email
import sttp.tapir.Schema

sealed trait User

object User:

  /**
   * CreateUserRequest does not extend User, so it is not a case of the sealed User hierarchy.
   */
  case class CreateUserRequest(
      lastName: Option[String],
      firstName: Option[String],
      email: Email,
      password: Option[UnsecurePassword]
  )

  object CreateUserRequest:
    given createUserRequestCodec: Codec[CreateUserRequest] = ConfiguredCodec.derived
    given createUserRequestschema: Schema[CreateUserRequest] = Schema.derived

  /**
   * ForUpdate is the only User subtype in this file, and sealed confines subtypes to this file.
   */
  case class ForUpdate(
      firstName: Option[String],
      lastName: Option[String],
      fullName: Option[String],
      pictureUrl: Option[String],
      phoneNumber: Option[String],
      country: Option[String],
      marketingOptIn: Option[Boolean]
  ) extends User

  object ForUpdate:
    given userForUpdateCodec: Codec[ForUpdate] = ConfiguredCodec.derived
    given userForUpdateSchema: Schema[ForUpdate] = Schema.derived
