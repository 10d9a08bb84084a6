/*
 * Gives topic names a newtype carried as a plain string.
 */
package io.alrelin.devtools.api.common.types

import io.alrelin.libs.primitives.prelude.CodecNewtype

object cluster {
  object TopicName extends CodecNewtype[String]
  type TopicName = TopicName.Type
}
