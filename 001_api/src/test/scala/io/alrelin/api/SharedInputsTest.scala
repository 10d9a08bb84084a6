/*
 * Checks the query inputs and codecs that endpoints share: the page and perPage defaults and their
 * refusal of zero, and non-empty sets in JSON and in schemas. It also checks the connector enum,
 * action and filter codecs.
 */
package io.alrelin.api

import eu.timepit.refined.types.string.NonEmptyString
import io.alrelin.api.public.common.*
import io.alrelin.api.public.connectors.*
import io.alrelin.core.domain.values.{ItemsPerPage, Page}
import io.circe.parser.decode
import io.circe.syntax.*
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import sttp.client3.*
import sttp.apispec.openapi.circe.*
import sttp.tapir.docs.openapi.OpenAPIDocsInterpreter
import sttp.tapir.json.circe.jsonBody
import sttp.tapir.{DecodeResult, Schema, SchemaType, endpoint, stringToPath}
import zio.prelude.NonEmptySet

class SharedInputsTest {

  @Test def pagesDefaultAndRefuseZero(): Unit = {
    // The logic stores the decoded pair here, so an empty value after a request means decoding
    // refused it before the logic ran.
    var received = Option.empty[(Page, ItemsPerPage)]
    val server   = endpoint.get.in("items").in(pageInQuery).in(perPageInQuery).serverLogicSuccess[Identity](query => received = Some(query))
    def get(query: (String, String)*) = {
      // Cleared before every call, so a refused request cannot show the pair left by the previous
      // one.
      received = None
      basicRequest.get(Served.at("items").addParams(query*)).send(Served.backend(server)).code.code
    }
    assertEquals(200, get())
    // With no query parameters, the inputs default to page 1 and 20 items per page.
    assertEquals(Some((Page(1), ItemsPerPage(20))), received)
    assertEquals(200, get("page" -> "3", "perPage" -> "50"))
    assertEquals(Some((Page(3), ItemsPerPage(50))), received)
    // Zero is refused with 400 for either parameter.
    assertEquals((400, None), (get("page" -> "0"), received))
    assertEquals((400, None), (get("perPage" -> "0"), received))
  }

  @Test def nonEmptySetsRefuseEmptyArrays(): Unit = {
    val filter: ConnectorFilter = ConnectorFilter.OnState(NonEmptySet("RUNNING", "PAUSED"))
    assertEquals(Right(filter), decode[ConnectorFilter](filter.asJson.noSpaces))
    // An empty oneOf array cannot decode into a NonEmptySet.
    assertTrue(decode[ConnectorFilter]("""{"type":"OnState","oneOf":[]}""").isLeft)
    val schema = summon[Schema[NonEmptySet[String]]]
    assertTrue(schema.schemaType.isInstanceOf[SchemaType.SArray[?, ?]])
    assertEquals(Nil, schema.applyValidation(NonEmptySet("RUNNING")))
    val docs = OpenAPIDocsInterpreter().toOpenAPI(endpoint.in(jsonBody[ConnectorFilter]), "API", "1.0").asJson.hcursor
    // The documented OnState schema carries minItems 1 on oneOf.
    assertEquals(Right(1), docs.downField("components").downField("schemas").downField("OnState").downField("properties").downField("oneOf").get[Int]("minItems"))
  }

  @Test def connectorCodecs(): Unit = {
    // An unknown spelling, here lowercase, decodes to UNKNOWN rather than failing.
    assertEquals(Right(List(ConnectorState.RUNNING, ConnectorState.UNKNOWN)), decode[List[ConnectorState]]("""["RUNNING","running"]"""))
    assertEquals(DecodeResult.Value(ConnectorAction.ResetTopics), summon[sttp.tapir.Codec.PlainCodec[ConnectorAction]].decode("ResetTopics"))
    // Stop is not a ConnectorAction name, so the plain codec fails on it.
    assertTrue(summon[sttp.tapir.Codec.PlainCodec[ConnectorAction]].decode("Stop").isInstanceOf[DecodeResult.Failure])
    val indexed: IndexedFilter = IndexedFilter.ExplicitlyNotIndexed
    assertEquals(Right(indexed), decode[IndexedFilter](indexed.asJson.noSpaces))
    // The non-empty string codec refuses the empty string.
    assertTrue(nonEmptyStringCodec.decode("").isInstanceOf[DecodeResult.Failure])
    assertEquals(DecodeResult.Value(NonEmptyString.unsafeFrom("a")), nonEmptyStringCodec.decode("a"))
    assertEquals(Right(ConnectorSort.ByTopics), decode[ConnectorSort]("\"ByTopics\""))
  }
}
