package io.alrelin.core.domain.cluster

import eu.timepit.refined.types.string.NonEmptyString
import io.circe.Codec
import io.circe.derivation.ConfiguredCodec
import io.circe.refined.*
import sttp.tapir.Schema
import sttp.tapir.codec.refined.TapirCodecRefined

/**
 * How the console authenticates to a ksqlDB server.
 */
sealed trait KsqlDBSecurity

object KsqlDBSecurity extends TapirCodecRefined {

  /**
   * Mutual TLS: the client key and its certificate chain, both PEM.
   */
  final case class KsqlDBSSLAuth(key: NonEmptyString, certificateChain: NonEmptyString) extends KsqlDBSecurity

  given Codec[KsqlDBSecurity] = ConfiguredCodec.derived
  given Schema[KsqlDBSecurity] = Schema.derived
}
