package io.alrelin.core.v3.repository

import io.alrelin.core.domain.permissions.RoleId

/**
 * The platform roles that every organization has.
 */
enum BuiltinRole(val id: RoleId) {
  case Admin  extends BuiltinRole(RoleId.Admin)
  case Member extends BuiltinRole(RoleId.Member)
}
