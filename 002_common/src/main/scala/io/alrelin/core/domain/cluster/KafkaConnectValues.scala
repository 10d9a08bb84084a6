package io.alrelin.core.domain.cluster

import eu.timepit.refined.api.{Refined, RefinedTypeOps}
import eu.timepit.refined.string.Url
import eu.timepit.refined.types.string.NonEmptyString
import io.alrelin.libs.primitives.prelude.CodecNewtype
import io.circe.refined.*
import sttp.tapir.codec.refined.TapirCodecRefined

object KafkaConnectValues extends TapirCodecRefined {
  type KafkaConnectUrl = String Refined Url
  object KafkaConnectUrl extends RefinedTypeOps[KafkaConnectUrl, String]

  /**
   * Unique among the Kafka Connect clusters of a cluster.
   */
  object KafkaConnectSlug extends CodecNewtype[NonEmptyString]
  type KafkaConnectSlug = KafkaConnectSlug.Type

  object KafkaConnectName extends CodecNewtype[NonEmptyString]
  type KafkaConnectName = KafkaConnectName.Type

  /**
   * The headers sent with each request to the Kafka Connect cluster, as text.
   */
  object KafkaConnectHeaders extends CodecNewtype[String]
  type KafkaConnectHeaders = KafkaConnectHeaders.Type
}
