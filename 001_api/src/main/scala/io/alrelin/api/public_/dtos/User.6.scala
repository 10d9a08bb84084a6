package io.alrelin.api.public_.dtos

import io.circe.derivation.ConfiguredCodec
import io.alrelin.utils.misc.EmailAddress
import sttp.tapir.Schema

object User:
  /**
   * JSON field names and encoding follow whichever circe Configuration is in scope.
   */
  final case class WithNameAndPicture(
      id: Int,
      email: EmailAddress,
      firstName: Option[String],
      lastName: Option[String],
      fullName: String,
      pictureUrl: Option[String],
  ) derives ConfiguredCodec,
        Schema
