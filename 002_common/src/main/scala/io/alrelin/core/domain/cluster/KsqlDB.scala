/*
 * Newtypes for a ksqlDB server's slug, name and headers; mixing in TapirCodecRefined brings the
 * codecs that let the NonEmptyString newtypes refuse empty text when decoding.
 */
package io.alrelin.core.domain.cluster

import eu.timepit.refined.types.string.NonEmptyString
import io.alrelin.libs.primitives.prelude.CodecNewtype
import io.circe.refined.*
import sttp.tapir.codec.refined.TapirCodecRefined

/**
 * The values of a ksqlDB server's configuration.
 */
object KsqlDB extends TapirCodecRefined {
  object KsqlDBSlug extends CodecNewtype[NonEmptyString]
  type KsqlDBSlug = KsqlDBSlug.Type

  object KsqlDBName extends CodecNewtype[NonEmptyString]
  type KsqlDBName = KsqlDBName.Type

  object KsqlDBHeaders extends CodecNewtype[String]
  type KsqlDBHeaders = KsqlDBHeaders.Type
}
