package io.alrelin.api.public_

import io.circe.Codec
import io.circe.derivation.ConfiguredCodec
import io.alrelin.api.public_.common.given
import sttp.tapir.Schema
import sttp.tapir.Schema.annotations.description
import sttp.tapir.codec.refined.TapirCodecRefined

object connectors extends TapirCodecRefined:
  enum ConnectorAction:
    case PAUSE, RESUME, RELOAD

  final case class AutoRestartRequest(
      enabled: Boolean,
      @description("Interval in minutes. Must be set to enable auto-restart") intervalMinutes: Option[Long]
  )

  object AutoRestartRequest:
    /**
     * ConfiguredCodec.derived needs a given circe Configuration in scope, which the common.given
     * import supplies.
     */
    implicit val codec: Codec[AutoRestartRequest] = ConfiguredCodec.derived

    given schema: Schema[AutoRestartRequest] = Schema.derived
