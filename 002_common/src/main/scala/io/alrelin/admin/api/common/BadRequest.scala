package io.alrelin.admin.api.common

import io.circe.Codec
import sttp.tapir.Schema

/**
 * The request was refused: its content is invalid.
 */
final case class BadRequest(message: String) extends ErrorInfo derives Codec.AsObject, Schema
