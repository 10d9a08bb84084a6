package io.alrelin.api

import io.alrelin.admin.api.common.{EndPoint, ErrorInfo}
import io.alrelin.admin.api.common.EndPoint.EndpointDefinition
import io.circe.Json
import io.circe.parser.parse
import org.junit.jupiter.api.Assertions.*
import sttp.client3.*
import sttp.client3.testing.SttpBackendStub
import sttp.tapir.client.sttp.SttpClientInterpreter
import sttp.tapir.server.ServerEndpoint
import sttp.tapir.server.stub.TapirStubInterpreter

/**
 * Test helpers: a definition served by tapir's stub server with test logic, and the requests that
 * its curl samples send.
 */
object Served {

  /**
   * What the logic received and what the server answered.
   */
  final case class Exchange[I](received: Option[I], code: Int, body: String, request: String) {
    def json: Json = parse(body).fold(throw _, identity)
  }

  def backend(endpoint: ServerEndpoint[Any, Identity]) =
    TapirStubInterpreter(SttpBackendStub.synchronous).whenServerEndpointRunLogic(endpoint).backend()

  /**
   * Serves the definition with logic that keeps its input and answers `answer`, and sends it the
   * request that the curl sample of `input` sends.
   */
  def exchange[I, O](definition: EndpointDefinition[I, O], input: I, answer: Either[ErrorInfo, O]): Exchange[I] =
    send(definition, SttpClientInterpreter().toRequest(definition.endpoint, Some(EndPoint.baseUri)).apply(input), answer)

  /**
   * Same, with a request made by hand.
   */
  def send[I, O](definition: EndpointDefinition[I, O], request: RequestT[Identity, ?, Any], answer: Either[ErrorInfo, O]): Exchange[I] = {
    var received = Option.empty[I]
    val server   = definition.endpoint.serverLogic[Identity] { input => received = Some(input); answer }
    val response = request.response(asStringAlways).send(backend(server))
    Exchange(received, response.code.code, response.body, requestLine(request))
  }

  /**
   * The method, path and query of a request, as "GET /clusters?page=1".
   */
  def requestLine(request: RequestT[Identity, ?, ?]): String =
    s"${request.method} ${request.uri.toString.stripPrefix(EndPoint.baseUri.toString)}"


  /**
   * The curl sample of `input` sends `request` (method, path and query), its input reaches the
   * logic unchanged, and the answer has the status code given.
   */
  def assertRoundTrip[I, O](definition: EndpointDefinition[I, O], request: String, input: I, answer: O, code: Int): Exchange[I] = {
    val exchange = Served.exchange(definition, input, Right(answer))
    assertEquals(request, exchange.request, definition.endpoint.showShort)
    assertEquals(Some(input), exchange.received, definition.endpoint.showShort)
    assertEquals(code, exchange.code, definition.endpoint.showShort)
    exchange
  }

  def at(path: String*): sttp.model.Uri = EndPoint.baseUri.addPath(path)
}
