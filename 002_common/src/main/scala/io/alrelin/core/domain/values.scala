package io.alrelin.core.domain

import io.alrelin.libs.primitives.prelude.CodecNewtype
import io.circe.{Decoder, Encoder}
import sttp.tapir.{Codec, CodecFormat, Schema}

object values {

  /**
   * A case class rather than a newtype, so that `Email.apply` can be passed as a function.
   */
  final case class Email(value: String)

  object Email {
    def unwrap(email: Email): String = email.value

    given Encoder[Email] = Encoder.encodeString.contramap(unwrap)
    given Decoder[Email] = Decoder.decodeString.map(Email(_))
    given Schema[Email] = Schema.schemaForString.as[Email].format("email")
    given Codec[String, Email, CodecFormat.TextPlain] = Codec.string.map(Email(_))(unwrap)
  }

  /**
   * The number of a page, from 1.
   */
  object Page extends CodecNewtype[Int]
  type Page = Page.Type

  object ItemsPerPage extends CodecNewtype[Int]
  type ItemsPerPage = ItemsPerPage.Type
}
