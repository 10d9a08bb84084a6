/*
 * Generates one OpenAPI document from a fixed set of endpoint definitions and reads it as JSON.
 * The tests check what the definitions add to each operation: the curl sample under x-codeSamples,
 * the x-required-permission extension, response codes and descriptions, examples and security.
 * Each lookup goes by path template and lowercase method, so a renamed path makes the cursor fail
 * instead of reading another operation.
 */
package io.alrelin.api

import io.alrelin.api.public.*
import io.alrelin.api.public.dtos.clusters.endpoints.v2
import io.alrelin.common.utils.NameUtils
import io.circe.{ACursor, Json}
import io.circe.syntax.*
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import sttp.apispec.openapi.circe.*
import sttp.tapir.docs.openapi.OpenAPIDocsInterpreter

class DocsTest {

  /**
   * Only the endpoints gathered here appear in the document; any other operation has no entry
   * under "paths", and every lookup on it fails.
   */
  private val docs = OpenAPIDocsInterpreter()
    .toOpenAPI(
      List(clusters.upsertCluster, certificates.bulkDeleteCertificate, interceptors.createInterceptor, acls.putAivenAcl, users.upsertUser)
        .map(_.endpoint) ++ List(groups.patchGroupPermission, groups.getGroupPermission, groups.deleteAllGroupPermission, users.deleteUser, users.listUsers)
        .map(_.endpoint) :+ connectors.performActionOnConnector.endpoint :+ v2.getPartialClusters,
      "API",
      "1.0"
    )
    .asJson

  /**
   * Keys under "paths" are templates with braces, such as /clusters/{clusterName}, and the method
   * keys are lowercase.
   */
  private def operation(path: String, method: String): ACursor = docs.hcursor.downField("paths").downField(path).downField(method)

  private def curl(operation: ACursor): String =
    // Takes the source of the first code sample and throws the decoding failure, so a missing
    // sample fails the test with the cursor's own error.
    operation.downField("x-codeSamples").downN(0).get[String]("source").fold(throw _, identity)

  @Test def operationsShowTheirCurlSamplesPermissionsAndErrors(): Unit = {
    val upsert = operation("/clusters/{clusterName}", "put")
    assertTrue(curl(upsert).contains("--url 'http://localhost:8080/clusters/my-cluster'"), curl(upsert))
    assertTrue(curl(upsert).contains("""--data-raw '{"name":"My Kafka cluster","bootstrapServers":"broker1:9092, broker2:9092""""), curl(upsert))
    val examples = upsert.downField("requestBody").downField("content").downField("application/json").downField("examples").keys
    assertEquals(6, examples.map(_.size).getOrElse(0))

    // A list of ids is rendered in the query as one repeated ids parameter per value.
    assertTrue(curl(operation("/certificates", "delete")).contains("/certificates?ids=1&ids=2&ids=3"))

    val create = operation("/clusters/{clusterName}/interceptors", "post")
    assertEquals(Right("PlatformGatewayEdit"), create.get[String]("x-required-permission"))
    assertEquals(Some(List("201", "400", "401", "403", "404", "409", "500")), create.downField("responses").keys.map(_.toList.sorted))

    val forbidden = operation("/clusters/{clusterName}/service-accounts-aiven/{AivenSAUsernamePattern}/acl", "put")
      .downField("responses").downField("403").get[String]("description")
    // notAllowed joins the two permissions with " and " to build the 403 description.
    assertEquals(Right("Not allowed: requires the permission KafkaClustersAclCreate and KafkaClustersAclDelete"), forbidden)

    val user = operation("/users", "put").downField("requestBody").downField("content").downField("application/json").downField("example")
    assertEquals((Right("John"), Right("Doe")), (user.get[String]("firstName"), user.get[String]("lastName")))
    // The curl body must carry lastName before firstName exactly as written, since the check is a
    // plain substring match.
    assertTrue(curl(operation("/users", "put")).contains(""""lastName":"Doe","firstName":"John""""))

    val partial = operation("/organizations/{organizationId}/v2/partial/clusters", "get")
    // Security is a single requirement object holding an empty httpAuth list.
    assertEquals(Right(List(Json.obj("httpAuth" -> Json.arr()))), partial.get[List[Json]]("security"))
    assertTrue(partial.downField("parameters").values.exists(_.exists(_.hcursor.get[String]("name") == Right("filter"))))
  }

  @Test def descriptionsNameWhatTheEndpointsTake(): Unit = {
    def notFound(path: String, method: String) = operation(path, method).downField("responses").downField("404").get[String]("description")
    assertEquals(List.fill(2)(Right("No group found with this slug")), List("patch", "get").map(notFound("/groups/{groupId}/permissions", _)))
    assertEquals(Right("Delete all group's permissions"), operation("/groups/{groupId}/permissions/all", "delete").get[String]("description"))
    assertEquals(Right("No user found with this email"), notFound("/users/{email}", "delete"))
    val action = operation("/clusters/{clusterName}/connects/{connectClusterName}/connectors/{connectorName}/{action}", "put")
    // The description is every ConnectorAction value joined with "|", followed by " a connector".
    assertEquals(Right(connectors.ConnectorAction.values.mkString("|") + " a connector"), action.get[String]("description"))
    val listed = operation("/users", "get").downField("responses").downField("200").downField("content").downField("application/json")
      .get[List[Json]]("example").fold(throw _, identity).map(_.hcursor)
    // Each example user's fullName must equal what NameUtils.fullName returns for its optional
    // first and last names with None as the third argument.
    listed.foreach { user =>
      val names = (user.get[Option[String]]("firstName").toOption.flatten, user.get[Option[String]]("lastName").toOption.flatten)
      assertEquals(Right(NameUtils.fullName(names._1, names._2, None)), user.get[String]("fullName"))
    }
  }
}
