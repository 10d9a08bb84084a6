package io.alrelin.libs.primitives.prelude

import io.circe.{Decoder, Encoder}
import sttp.tapir.Schema

object types {

  /**
   * A case class rather than a newtype, so that `UserId.apply` can be passed as a function.
   */
  final case class UserId(value: Int)

  object UserId {
    def unwrap(id: UserId): Int = id.value

    given Encoder[UserId] = Encoder.encodeInt.contramap(unwrap)
    given Decoder[UserId] = Decoder.decodeInt.map(UserId(_))
    given Schema[UserId] = Schema.schemaForInt.as[UserId]
  }
}
