/*
 * Role ids are strings; Admin and Member hold the built-in roles' ids.
 */
package io.alrelin.core.domain.permissions

import io.alrelin.libs.primitives.prelude.CodecNewtype

object RoleId extends CodecNewtype[String] {
  val Admin: RoleId  = wrap("admin")
  val Member: RoleId = wrap("member")
}
type RoleId = RoleId.Type
