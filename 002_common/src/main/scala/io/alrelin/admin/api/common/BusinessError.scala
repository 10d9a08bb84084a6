package io.alrelin.admin.api.common

import io.circe.Codec
import sttp.tapir.Schema

/**
 * The request is valid but breaks a rule of the domain, such as a name already taken.
 */
final case class BusinessError(message: String) extends ErrorInfo derives Codec.AsObject, Schema
