package io.alrelin.admin.api.common.dtos

import io.alrelin.libs.primitives.prelude.CodecNewtype
import io.circe.{KeyDecoder, KeyEncoder}

object GroupId extends CodecNewtype[Int] {
  /**
   * Group ids key JSON objects, such as the permissions of a user by group.
   */
  given KeyEncoder[GroupId] = KeyEncoder.encodeKeyInt.contramap(unwrap)
  given KeyDecoder[GroupId] = KeyDecoder.decodeKeyInt.map(wrap)
}
type GroupId = GroupId.Type
