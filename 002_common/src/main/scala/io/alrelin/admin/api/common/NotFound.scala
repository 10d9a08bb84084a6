package io.alrelin.admin.api.common

import io.circe.Codec
import sttp.tapir.Schema

/**
 * The requested resource does not exist.
 */
final case class NotFound(message: String) extends ErrorInfo derives Codec.AsObject, Schema
