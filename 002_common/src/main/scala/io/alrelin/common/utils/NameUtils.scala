package io.alrelin.common.utils

object NameUtils {

  /**
   * The first and last names that are given, joined by a space; the fallback when neither is.
   */
  def fullName(firstName: Option[String], lastName: Option[String], fallback: Option[String]): String =
    List(firstName, lastName).flatten.map(_.trim).filter(_.nonEmpty) match {
      case Nil   => fallback.getOrElse("")
      case names => names.mkString(" ")
    }
}
