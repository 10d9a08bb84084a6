package io.alrelin.core.domain.connect

import io.circe.Codec
import sttp.tapir.Schema

/**
 * A connector plugin installed on a Kafka Connect cluster, as Kafka Connect lists it.
 */
final case class ConnectorPlugin(`class`: String, `type`: String, version: String) derives Codec.AsObject, Schema
