package io.alrelin.libs.primitives.prelude

import io.circe.{Decoder, Encoder}
import sttp.tapir.{Codec, CodecFormat, Schema}
import sttp.tapir.codec.zio.prelude.newtype.TapirNewtype
import zio.prelude.Newtype

/**
 * A zio-prelude newtype that travels as its underlying value A: in JSON, in the schema and in
 * paths and queries. Decoding goes through the newtype's own validation.
 */
abstract class CodecNewtype[A](using
    encoder: Encoder[A],
    decoder: Decoder[A],
    schema: Schema[A],
    codec: Codec[String, A, CodecFormat.TextPlain]
) extends Newtype[A] {
  given Encoder[Type] = encoder.contramap(unwrap)
  given Decoder[Type] = decoder.emap(make(_).toEither.left.map(_.mkString(", ")))
  given Schema[Type] = schema.as[Type]
  given Codec[String, Type, CodecFormat.TextPlain] = TapirNewtype[A](this).tapirCodec
}
