package io.alrelin.api.public

import io.circe.*
import sttp.tapir.Schema

object connectors {

  /**
   * The derived codec writes a None state as JSON null, and decoding accepts it either missing or
   * null.
   */
  case class ConnectorSummary(
      name: String,
      state: Option[ConnectorState],
      notFailingTask: Int,
      failingTask: Int
  ) derives Codec.AsObject, Schema

  case class KafkaConnectSummary(
      name: String,
      technicalId: String,
      connectors: List[ConnectorSummary]
  ) derives Codec.AsObject,
        Schema

  case class Task(
      taskId: Int,
      workerId: String,
      state: String,
      error: Option[String]
  ) derives Schema, Codec.AsObject

}
