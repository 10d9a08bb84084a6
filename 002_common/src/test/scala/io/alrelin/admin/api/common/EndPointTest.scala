/*
 * Tests EndPoint's error handling with a stubbed server and the OpenAPI interpreter. One test
 * returns each error case from a token-secured endpoint and checks its status and body; the other
 * checks the described error outputs, both default and built from permissions or a message.
 */
package io.alrelin.admin.api.common

import io.alrelin.admin.api.common.dtos.AuthToken
import io.alrelin.core.service.platform.PlatformPermission.{KafkaTopicsRead, PlatformGatewayEdit}
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import sttp.apispec.openapi.{Response, ResponsesCodeKey}
import sttp.client3.*
import sttp.client3.testing.SttpBackendStub
import sttp.tapir.docs.openapi.OpenAPIDocsInterpreter
import sttp.tapir.server.stub.TapirStubInterpreter
import sttp.tapir.{endpoint, oneOf, stringToPath}

class EndPointTest {

  @Test def everyErrorHasItsStatusCode(): Unit = {
    // NoContent is only a start value; answered sets answer before each request.
    var answer: ErrorInfo = NoContent
    var reached           = false
    val server = EndPoint
      .endpointWithToken[Unit]
      .get
      .in("things")
      .serverSecurityLogicSuccess[AuthToken, Identity](identity)
      .serverLogic(_ => _ => { reached = true; Left(answer) })
    // The stub runs the security and server logic, so statuses come from EndPoint's error outputs.
    val backend = TapirStubInterpreter(SttpBackendStub.synchronous).whenServerEndpointRunLogic(server).backend()
    // The server logic reads the captured var answer, so each call sets the next response.
    def answered(error: ErrorInfo) = {
      answer = error
      val response = basicRequest.get(uri"${EndPoint.baseUri}/things").auth.bearer("token").response(asStringAlways).send(backend)
      (response.code.code, response.body)
    }
    assertEquals((500, """{"message":"boom"}"""), answered(InternalServerError("boom")))
    // Unauthorized, Forbidden and NoContent carry no body, so the expected body is empty.
    assertEquals((401, ""), answered(Unauthorized))
    assertEquals((403, ""), answered(Forbidden))
    assertEquals((404, """{"message":"gone"}"""), answered(NotFound("gone")))
    assertEquals((400, """{"message":"bad"}"""), answered(BadRequest("bad")))
    assertEquals((409, """{"message":"taken"}"""), answered(BusinessError("taken")))
    assertEquals((204, ""), answered(NoContent))
    reached = false
    // Without a bearer token the stub answers 401 before the server logic runs, as reached staying
    // false shows.
    assertEquals(401, basicRequest.get(uri"${EndPoint.baseUri}/things").send(backend).code.code)
    assertFalse(reached)
  }

  @Test def errorOutputsDescribeThemselves(): Unit = {
    def descriptions(outputs: sttp.tapir.EndpointOutput.OneOfVariant[? <: ErrorInfo]*) = {
      val docs = OpenAPIDocsInterpreter().toOpenAPI(endpoint.get.in("x").errorOut(oneOf[ErrorInfo](outputs.head, outputs.tail*)), "x", "1")
      // Keeps each non-200 response's description, keyed by its status code.
      docs.paths.pathItems("/x").get.get.responses.responses.collect { case (ResponsesCodeKey(code), Right(r: Response)) if code != 200 => code -> r.description }.toMap
    }
    val defaults = descriptions(
      EndPoint.internalServerError(),
      EndPoint.notAuthenticated(),
      EndPoint.notAllowed(),
      EndPoint.notFound(),
      EndPoint.badRequest(),
      EndPoint.businessError()
    )
    assertEquals(
      Map(500 -> "Internal server error", 401 -> "Not authenticated", 403 -> "Not allowed", 404 -> "Not found", 400 -> "Bad request", 409 -> "Business error"),
      defaults
    )
    // Permissions are named after the default description, joined with "and"; a message replaces
    // the 404 default.
    val named = descriptions(EndPoint.notAllowed(KafkaTopicsRead, PlatformGatewayEdit), EndPoint.notFound("No such topic"))
    assertEquals(Map(403 -> "Not allowed: requires the permission KafkaTopicsRead and PlatformGatewayEdit", 404 -> "No such topic"), named)
  }
}
