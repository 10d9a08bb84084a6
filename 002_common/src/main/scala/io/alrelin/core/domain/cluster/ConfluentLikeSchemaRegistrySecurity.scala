package io.alrelin.core.domain.cluster

import eu.timepit.refined.types.string.NonEmptyString
import io.circe.Codec
import io.circe.derivation.ConfiguredCodec
import io.circe.refined.*
import sttp.tapir.Schema
import sttp.tapir.codec.refined.TapirCodecRefined

/**
 * How the console authenticates to a Schema Registry.
 */
sealed trait ConfluentLikeSchemaRegistrySecurity

object ConfluentLikeSchemaRegistrySecurity extends TapirCodecRefined {

  /**
   * Mutual TLS: the client key and its certificate chain, both PEM.
   */
  final case class SSLAuth(key: NonEmptyString, certificateChain: NonEmptyString) extends ConfluentLikeSchemaRegistrySecurity

  given Codec[ConfluentLikeSchemaRegistrySecurity] = ConfiguredCodec.derived
  given Schema[ConfluentLikeSchemaRegistrySecurity] = Schema.derived
}
