package io.alrelin.api.public_

import _root_.io.circe.Codec
import _root_.io.circe.derivation.Configuration
import _root_.io.circe.derivation.ConfiguredCodec
import _root_.io.alrelin.core.domain.cluster.KafkaConnectValues.KafkaConnectId
import _root_.io.alrelin.core.domain.cluster.KafkaConnectValues.KafkaConnectSlug
import _root_.sttp.tapir.Schema
import _root_.sttp.tapir.codec.refined.TapirCodecRefined

object connectors {
  sealed trait ConnectorResponse {
    def instanceName: String

    def connectClusterSlug: KafkaConnectSlug
    def connectClusterId: KafkaConnectId

    def state: Option[ConnectorState]

    def updateState(newState: ConnectorState): ConnectorResponse

    /**
     * Keyed by cluster id as well as instance name, so connectors sharing a name on different
     * Connect clusters get distinct keys.
     */
    def identifier: (KafkaConnectId, String) =
      connectClusterId -> instanceName

    def autorestart: Boolean
  }

  object ConnectorResponse extends TapirCodecRefined {
    // Subtypes are told apart by a "type" discriminator field in both JSON and the schema
    implicit val codecConfig: _root_.sttp.tapir.generic.Configuration =
      // Keep this discriminator equal to the circe one below, or the published schema will not
      // match the JSON.
      _root_.sttp.tapir.generic.Configuration.default.withDiscriminator("type")
    implicit val circeConfig: Configuration =
      // withDefaults lets JSON omit fields that have default values.
      Configuration.default.withDefaults.withDiscriminator("type")
    implicit val codec: Codec[ConnectorResponse]   = ConfiguredCodec.derived
    implicit val schema: Schema[ConnectorResponse] = Schema.derived
  }

}
