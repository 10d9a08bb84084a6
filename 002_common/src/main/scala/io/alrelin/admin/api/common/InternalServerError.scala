package io.alrelin.admin.api.common

import io.circe.Codec
import sttp.tapir.Schema

/**
 * The server failed; the message says what went wrong.
 */
final case class InternalServerError(message: String) extends ErrorInfo derives Codec.AsObject, Schema
