/*
 * Newtypes for a tag's integer id and its name, carried as underlying values.
 */
package io.alrelin.devtools.api.common.types

import io.alrelin.libs.primitives.prelude.CodecNewtype

object tag {
  object TagId extends CodecNewtype[Int]
  type TagId = TagId.Type

  object TagName extends CodecNewtype[String]
  type TagName = TagName.Type
}
