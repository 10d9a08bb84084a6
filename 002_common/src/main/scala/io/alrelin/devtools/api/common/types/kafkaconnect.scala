/*
 * Newtypes for a connector's name and a task's integer id, carried as underlying values.
 */
package io.alrelin.devtools.api.common.types

import io.alrelin.libs.primitives.prelude.CodecNewtype

object kafkaconnect {
  object ConnectorName extends CodecNewtype[String]
  type ConnectorName = ConnectorName.Type

  object TaskId extends CodecNewtype[Int]
  type TaskId = TaskId.Type
}
