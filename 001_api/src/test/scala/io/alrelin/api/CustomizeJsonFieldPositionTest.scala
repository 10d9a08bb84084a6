/*
 * Checks two wrappers around the connector-filter codec. putDiscriminatorFirst reorders the
 * encoded object so that the "type" key leads, and it still decodes what it wrote. withListOfType
 * decodes only objects whose "type" is in the given list, and it refuses others with a message
 * that names the allowed values.
 */
package io.alrelin.api

import io.alrelin.api.public.connectors.ConnectorFilter
import io.alrelin.api.public.dtos.CustomizeJsonFieldPosition.*
import io.circe.Json
import io.circe.derivation.Configuration
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class CustomizeJsonFieldPositionTest {

  private given Configuration = ConnectorFilter.circeConfig

  private val filter: ConnectorFilter = ConnectorFilter.OnInstanceName("hdfs")

  @Test def theDiscriminatorComesFirst(): Unit = {
    // The plain codec writes the field before the discriminator, so the reordering checked next
    // shows up as a real change of key order.
    assertEquals(List("contains", "type"), ConnectorFilter.codec(filter).asObject.map(_.keys.toList).getOrElse(Nil))
    val json = ConnectorFilter.codec.putDiscriminatorFirst.apply(filter)
    assertEquals(List("type", "contains"), json.asObject.map(_.keys.toList).getOrElse(Nil))
    assertEquals(Right(filter), ConnectorFilter.codec.putDiscriminatorFirst.decodeJson(json))
  }

  @Test def onlyListedTypesAreDecoded(): Unit = {
    val json    = ConnectorFilter.codec(filter)
    val listed  = ConnectorFilter.codec.withListOfType(List("OnInstanceName", "OnType"))
    assertEquals(Right(filter), listed.decodeJson(json))
    val refused = ConnectorFilter.codec.withListOfType(List("OnType")).decodeJson(json)
    assertEquals(Some("""Invalid value for "type": expected one of [OnType]"""), refused.left.toOption.map(_.message))
    // An object with no "type" key is refused even when its fields match a listed type.
    assertTrue(listed.decodeJson(Json.obj("contains" -> Json.fromString("hdfs"))).isLeft)
    // An empty list allows no type, so even a valid filter is refused.
    assertTrue(ConnectorFilter.codec.withListOfType(Nil).decodeJson(json).isLeft)
  }
}
