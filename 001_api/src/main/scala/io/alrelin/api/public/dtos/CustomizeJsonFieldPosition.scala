/*
 * Wraps circe codecs in two ways: encoded objects list the discriminator field first, and decoding
 * rejects discriminator values outside a given list before delegating. Both wrappers take the
 * field name from the implicit Configuration, falling back to "type".
 */
package io.alrelin.api.public.dtos

import io.circe.derivation.Configuration
import io.circe.{Codec, Decoder, DecodingFailure, HCursor, Json, JsonObject}

object CustomizeJsonFieldPosition {

  // Moves the given field to the front of the object, keeping the order of the other fields
  private def putFieldFirst(fieldName: String)(jsonObject: JsonObject): JsonObject = {
    // If the field is absent, the object comes back unchanged; {a, type, b} becomes {type, a, b}.
    val (firstFields, otherFields) = jsonObject.toList.partition(_._1 == fieldName)
    JsonObject.fromIterable(firstFields ++ otherFields)
  }

  implicit class EnrichedCodec[T](private val codec: Codec[T]) extends AnyVal {
    def putDiscriminatorFirst(implicit configuration: Configuration): Codec[T] = new Codec[T] {
      override def apply(a: T): Json =
        codec(a)
          .fold(Json.Null, Json.fromBoolean, Json.fromJsonNumber, Json.fromString, Json.fromValues, {
            jsonObject =>
              Json.fromJsonObject(putFieldFirst(configuration.discriminator.getOrElse("type"))(jsonObject))
          })

      override def apply(c: HCursor): Decoder.Result[T] = codec(c)
    }

    def withListOfType(list: List[String])(implicit configuration: Configuration): Codec[T] = new Codec[T] {
      override def apply(a: T): Json = codec(a)

      override def apply(c: HCursor): Decoder.Result[T] = {
        val fieldType     = configuration.discriminator.getOrElse("type")
        val cursor        = c.downField(fieldType)
        val discriminator = cursor.as[String]
        // A missing or non-string discriminator returns that decoding failure before the list is
        // checked.
        discriminator flatMap { discriminator =>
          if (list.contains(discriminator))
            codec(c)
          else
            // Failure history points at the discriminator field, not the object root.
            Left(DecodingFailure(s"""Invalid value for "$fieldType": expected one of [${list.mkString(", ")}]""", cursor.history))
        }
      }
    }
  }

}
