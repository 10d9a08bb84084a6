package io.alrelin.core.v3.repository

import io.alrelin.core.domain.permissions.RoleId
import io.alrelin.libs.primitives.prelude.CodecNewtype

/**
 * The id of a role that can be given on topics through the public API.
 */
object PublicTopicRoleId extends CodecNewtype[RoleId] {
  /**
   * Takes the role id as it is, without checking that it names a topic role.
   */
  def unsafe(roleId: RoleId): PublicTopicRoleId = wrap(roleId)

  def unsafe(roleId: String): PublicTopicRoleId = unsafe(RoleId.wrap(roleId))
}
type PublicTopicRoleId = PublicTopicRoleId.Type
