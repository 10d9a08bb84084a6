package io.alrelin.api.public_.dtos

import io.circe.derivation.*
import io.circe.Codec
import sttp.tapir.Schema

import java.time.Instant

sealed trait User

object User {
  case class WithAllDetails(
      id: Int,
      firstName: Option[String],
      lastName: Option[String],
      fullName: String,
      email: UserEmail,
      pictureUrl: Option[String],
      created: Instant,
      modified: Instant,
      phoneNumber: Option[String],
      country: Option[String],
      platformRole: Option[String]
  ) extends User

  object WithAllDetails {
    // Instants travel as epoch milliseconds in JSON
    given instantCodec: Codec[Instant] = Codec.from(
      io.circe.Decoder.decodeLong.map(Instant.ofEpochMilli(_)),
      io.circe.Encoder.encodeLong.contramap(_.toEpochMilli)
    )

    /**
     * Derivation picks up instantCodec above, so created and modified encode as epoch millis.
     */
    given userWithAllDetailsCodec: Codec[WithAllDetails] = ConfiguredCodec.derived

    given userWithAllDetailsSchema: Schema[WithAllDetails] = Schema.derived
  }
}
