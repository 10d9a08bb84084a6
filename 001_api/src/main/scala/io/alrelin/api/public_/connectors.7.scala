package io.alrelin.api.`public`

import eu.timepit.refined.types.string.NonEmptyString
import io.circe.{Decoder, Encoder}
import io.circe.generic.auto.*
import io.circe.refined.*
import io.alrelin.core.domain.cluster.KafkaConnectValues.{KafkaConnectId, KafkaConnectSlug}
import io.alrelin.core.domain.values
import sttp.tapir.Schema

import java.util.UUID
import sttp.tapir.Schema.annotations.description

object connectors {

  enum ConnectorState {
    case RUNNING, PAUSED, FAILED, UNASSIGNED, DESTROYED, RESTARTING, UNKNOWN
  }

  object ConnectorState {
    /**
     * Matching is exact and case-sensitive on the case name. Any other string, such as "running"
     * or a state added later, becomes UNKNOWN instead of failing, so decoding a state never
     * errors.
     */
    def fromString(str: String): ConnectorState = values.find(_.toString == str).getOrElse(UNKNOWN)
    /**
     * Sorts alphabetically by name, not in declaration order: DESTROYED < FAILED < PAUSED <
     * RESTARTING < RUNNING < UNASSIGNED < UNKNOWN.
     */
    given Ordering[ConnectorState] = Ordering.by(_.toString)
    given Schema[ConnectorState] = Schema.derivedEnumeration[ConnectorState].defaultStringBased
    /**
     * Writes the bare case name, which fromString reads back, so every case round-trips through
     * JSON.
     */
    given Encoder[ConnectorState] = Encoder.encodeString.contramap(_.toString)
    given Decoder[ConnectorState] = Decoder.decodeString.map(fromString)
  }

  final case class IndexedConnector(
                                     instanceName: String,
                                     connectClusterName: String,
                                     connectClusterSlug: KafkaConnectSlug,
                                     connectClusterId: KafkaConnectId,
                                     `class`: Option[String],
                                     connectorType: String,
                                     topics: List[String],
                                     state: Option[ConnectorState],
                                     @description("The number of running tasks")
                                     runningTasks: Int,
                                     @description("The number of failed tasks")
                                     failedTasks: Int,
                                     @description("The maximum number of tasks the connector can have")
                                     maxTasks: Int,
                                     @description("Indicate if automatic restart is enabled")
                                     autorestart: Boolean
                                   ) extends ConnectorResponse:
    /**
     * Always yields Some, so a connector whose state was None gains one after an update.
     */
    override def updateState(newState: ConnectorState): ConnectorResponse = this.copy(state = Some(newState))

  final case class NotIndexedConnector(
                                        instanceName: String,
                                        connectClusterSlug: KafkaConnectSlug,
                                        connectClusterId: KafkaConnectId,
                                        state: Option[ConnectorState],
                                        @description("Indicate if automatic restart is enabled")
                                        autorestart: Boolean
                                      ) extends ConnectorResponse:
    override def updateState(newState: ConnectorState): ConnectorResponse = this.copy(state = Some(newState))

  object examples:
    val indexedConnector: ConnectorResponse =
      IndexedConnector(
        "my-instance",
        "My Kafka Connect Cluster",
        KafkaConnectSlug(NonEmptyString.unsafeFrom("my-cluster")),
        KafkaConnectId(UUID.nameUUIDFromBytes("my-cluster".getBytes)),
        Option("io.alrelin.connect.s3.S3SinkConnector"),
        "SINK",
        List("my-topic"),
        Some(ConnectorState.RUNNING),
        1,
        0,
        1,
        false
      )

    val notIndexedConnector: ConnectorResponse =
      NotIndexedConnector(
        "my-instance",
        KafkaConnectSlug(NonEmptyString.unsafeFrom("my-cluster")),
        KafkaConnectId(UUID.nameUUIDFromBytes("my-cluster".getBytes)),
        Some(ConnectorState.RUNNING),
        false
      )

    val connectorRequest: ConnectorRequest = ConnectorRequest(
      values.Page(1),
      values.ItemsPerPage(20),
      ConnectorSort.ByName,
      Set.empty,
      Some(true)
    )

    val autoRestartRequest: AutoRestartRequest =
      AutoRestartRequest(
        true,
        Some(15L)
      )
  end examples

}
