package io.alrelin.admin.api.common

import io.alrelin.admin.api.common.dtos.AuthToken
import io.alrelin.core.service.platform.PlatformPermission
import io.circe.Codec
import sttp.model.Uri.UriContext
import sttp.model.{StatusCode, Uri}
import sttp.tapir.*
import sttp.tapir.client.sttp.SttpClientInterpreter
import sttp.tapir.docs.apispec.DocsExtensionAttribute.*
import sttp.tapir.json.circe.*

object EndPoint {

  /**
   * Where the curl samples send their requests.
   */
  val baseUri: Uri = uri"http://localhost:8080"

  /**
   * The names that the definitions give to the type of their error output. Every one is ErrorInfo:
   * which cases an endpoint answers is set by the variants given to oneOf.
   */
  type Error                    = ErrorInfo
  type Errors                   = ErrorInfo
  type ClientErrors             = ErrorInfo
  type ClientErrorsWithNotFound = ErrorInfo

  object disambiguate {
    type Http = ErrorInfo
  }

  /**
   * An endpoint of the API, with what its documentation shows beside it: the curl sample of
   * withCurl and the permission of requirePlatformPermission, both kept as extensions of the
   * operation.
   */
  final case class EndpointDefinition[I, O](endpoint: PublicEndpoint[I, ErrorInfo, O, Any]) {

    /**
     * Builds the curl command that sends this input, as the sttp client would send it.
     */
    def withCurl(input: I): EndpointDefinition[I, O] = {
      val curl = SttpClientInterpreter().toRequest(endpoint, Some(baseUri)).apply(input).toCurl
      copy(endpoint = endpoint.docsExtension("x-codeSamples", List(CodeSample("Shell", "curl", curl))))
    }

    def requirePlatformPermission(permission: PlatformPermission): EndpointDefinition[I, O] =
      copy(endpoint = endpoint.docsExtension("x-required-permission", permission.toString))
  }

  private final case class CodeSample(lang: String, label: String, source: String) derives Codec.AsObject, Schema

  /**
   * The error output keeps the variants given to it; their type widens to ErrorInfo, so that a
   * server binds every definition the same way.
   */
  def definition[I, E <: ErrorInfo, O](endpoint: PublicEndpoint[I, E, O, Any]): EndpointDefinition[I, O] =
    EndpointDefinition(endpoint.mapErrorOut[ErrorInfo]((error: E) => error)(_.asInstanceOf[E]))

  def internalServerError(description: String = "Internal server error"): EndpointOutput.OneOfVariant[InternalServerError] =
    oneOfVariant(StatusCode.InternalServerError, jsonBody[InternalServerError].description(description))

  def notAuthenticated(description: String = "Not authenticated"): EndpointOutput.OneOfVariant[Unauthorized.type] =
    oneOfVariant(StatusCode.Unauthorized, emptyOutputAs(Unauthorized).description(description))

  def notAllowed(permissions: PlatformPermission*): EndpointOutput.OneOfVariant[Forbidden.type] = {
    val description =
      if (permissions.isEmpty) "Not allowed"
      else s"Not allowed: requires the permission ${permissions.mkString(" and ")}"
    oneOfVariant(StatusCode.Forbidden, emptyOutputAs(Forbidden).description(description))
  }

  def notFound(description: String = "Not found"): EndpointOutput.OneOfVariant[NotFound] =
    oneOfVariant(StatusCode.NotFound, jsonBody[NotFound].description(description))

  def badRequest(description: String = "Bad request"): EndpointOutput.OneOfVariant[BadRequest] =
    oneOfVariant(StatusCode.BadRequest, jsonBody[BadRequest].description(description))

  def businessError(description: String = "Business error"): EndpointOutput.OneOfVariant[BusinessError] =
    oneOfVariant(StatusCode.Conflict, jsonBody[BusinessError].description(description))

  /**
   * An endpoint that takes a bearer token. T names what the token is checked against, the
   * organization for the v2 endpoints; it adds no input.
   */
  def endpointWithToken[T]: Endpoint[AuthToken, Unit, ErrorInfo, Unit, Any] =
    endpoint
      .securityIn(auth.bearer[String]().map(AuthToken(_))(_.value))
      .errorOut(
        oneOf[ErrorInfo](
          internalServerError(),
          notAuthenticated(),
          notAllowed(),
          notFound(),
          badRequest(),
          businessError(),
          oneOfVariant(StatusCode.NoContent, emptyOutputAs(NoContent).description("No content"))
        )
      )
}
