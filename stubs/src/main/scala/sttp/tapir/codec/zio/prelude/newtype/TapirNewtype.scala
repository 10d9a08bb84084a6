// Stand-in for tapir-zio-prelude, which is served in no Scala 3 version: only what the project
// calls of it, `TapirNewtype[A](newtype).tapirCodec`, written from those calls.
package sttp.tapir.codec.zio.prelude.newtype

import _root_.zio.prelude.Newtype
import sttp.tapir.{Codec, CodecFormat, DecodeResult}

/**
 * The text codec and schema of a zio-prelude newtype, built from those of its underlying type A.
 * Decoding goes through the newtype's own validation (`make`).
 */
final class TapirNewtype[A, T](newtype: Newtype[A] { type Type = T }) {
  def tapirCodec(using underlying: Codec[String, A, CodecFormat.TextPlain]): Codec[String, T, CodecFormat.TextPlain] =
    underlying.mapDecode(value =>
      newtype.make(value).toEither.fold(errors => DecodeResult.Error(value.toString, new IllegalArgumentException(errors.mkString(", "))), DecodeResult.Value(_))
    )(newtype.unwrap)
}

object TapirNewtype {
  def apply[A]: Builder[A] = new Builder[A]

  final class Builder[A] {
    def apply(newtype: Newtype[A]): TapirNewtype[A, newtype.Type] = new TapirNewtype[A, newtype.Type](newtype)
  }
}
