package io.alrelin.api.public_

import enumeratum.CirceEnum
import enumeratum.Enum
import enumeratum.EnumEntry
import sttp.tapir.Schema

object connectors {
  sealed trait ConnectorSort extends EnumEntry

  case object ConnectorSort extends Enum[ConnectorSort] with CirceEnum[ConnectorSort] {
    /**
     * findValues collects the case objects below, in declaration order.
     */
    override val values: IndexedSeq[ConnectorSort] = findValues

    implicit val schema: Schema[ConnectorSort] = sttp.tapir.codec.enumeratum.schemaForEnumEntry[ConnectorSort]

    /**
     * Each entry's name is the object name, so renaming one changes its JSON and API string.
     */
    case object ByName extends ConnectorSort
    case object ByState extends ConnectorSort
    case object ByCluster extends ConnectorSort
    case object ByType extends ConnectorSort
    case object ByClass extends ConnectorSort
    case object ByTopics extends ConnectorSort
    case object ByTasks extends ConnectorSort
  }

  enum ConnectorAction {
    case Restart, Pause, Resume, ResetTopics
  }
}
