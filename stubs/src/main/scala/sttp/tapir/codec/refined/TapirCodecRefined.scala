// Stand-in for tapir-refined, which is served in no Scala 3 version: only what the project calls
// of it, the codecs and schemas that mixing in TapirCodecRefined brings into scope.
package sttp.tapir.codec.refined

import eu.timepit.refined.api.{Refined, Validate}
import eu.timepit.refined.refineV
import sttp.tapir.{Codec, CodecFormat, DecodeResult, Schema}

trait TapirCodecRefined {

  /**
   * Decodes the underlying value with its own codec, then refuses what the predicate refuses.
   */
  implicit def refinedTapirCodec[V, P, CF <: CodecFormat](implicit
      underlying: Codec[String, V, CF],
      validate: Validate[V, P]
  ): Codec[String, V Refined P, CF] =
    underlying.mapDecode(value =>
      refineV[P](value).fold(error => DecodeResult.Error(value.toString, new IllegalArgumentException(error)), DecodeResult.Value(_))
    )(_.value)

  /**
   * The schema of the underlying value: a refined value is documented as what it refines.
   */
  implicit def refinedTapirSchema[V, P](implicit underlying: Schema[V], validate: Validate[V, P]): Schema[V Refined P] =
    underlying.map[V Refined P](refineV[P](_).toOption)(_.value)
}
