package io.alrelin.core.domain.cluster

import eu.timepit.refined.types.string.NonEmptyString
import io.circe.Codec
import io.circe.derivation.ConfiguredCodec
import io.circe.refined.*
import sttp.tapir.Schema
import sttp.tapir.codec.refined.TapirCodecRefined

/**
 * How the console authenticates to a Kafka Connect cluster.
 */
sealed trait KafkaConnectSecurity

object KafkaConnectSecurity extends TapirCodecRefined {

  /**
   * Mutual TLS: the client key and its certificate chain, both PEM.
   */
  final case class KafkaConnectSSLAuth(key: NonEmptyString, certificateChain: NonEmptyString) extends KafkaConnectSecurity

  given Codec[KafkaConnectSecurity] = ConfiguredCodec.derived
  given Schema[KafkaConnectSecurity] = Schema.derived
}
