package io.alrelin.admin.domain.models

import enumeratum.{CirceEnum, Enum, EnumEntry}

/**
 * What a user may do in the organization.
 */
sealed trait AccessLevel extends EnumEntry

object AccessLevel extends Enum[AccessLevel] with CirceEnum[AccessLevel] {
  override val values: IndexedSeq[AccessLevel] = findValues

  case object Admin  extends AccessLevel
  case object Member extends AccessLevel
}
