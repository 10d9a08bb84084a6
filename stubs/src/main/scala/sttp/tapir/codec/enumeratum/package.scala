// Stand-in for tapir-enumeratum, which is served in no Scala 3 version: only what the project calls
// of it, the schema of an enumeratum entry.
package sttp.tapir.codec.enumeratum

import enumeratum.{Enum, EnumEntry}
import sttp.tapir.{Schema, SchemaType, Validator}

/**
 * A string schema whose values are the entry names of the enumeration.
 */
implicit def schemaForEnumEntry[E <: EnumEntry](implicit enumeration: Enum[E]): Schema[E] =
  Schema[E](SchemaType.SString()).validate(Validator.enumeration(enumeration.values.toList, entry => Some(entry.entryName)))
