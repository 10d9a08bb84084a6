/*
 * Gives data masking policy names a newtype carried as text.
 */
package io.alrelin.devtools.api.common.types

import io.alrelin.libs.primitives.prelude.CodecNewtype

object datamasking {
  object PolicyName extends CodecNewtype[String]
  type PolicyName = PolicyName.Type
}
