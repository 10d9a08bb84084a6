package io.alrelin.api.public.dtos

import io.circe.Codec
import sttp.tapir.Schema

/**
 * The fields of one group of a connector's configuration, as Kafka Connect validates them.
 */
final case class ConnectorValidationGroup(name: String, fields: List[ConnectorValidationField]) derives Codec.AsObject, Schema

/**
 * A field of a connector's configuration: its documentation, the value given and the errors that
 * this value raises.
 */
final case class ConnectorValidationField(
    name: String,
    `type`: String,
    required: Boolean,
    defaultValue: Option[String],
    importance: String,
    documentation: String,
    displayName: String,
    value: Option[String],
    errors: List[String]
) derives Codec.AsObject,
      Schema
