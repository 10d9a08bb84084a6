package io.alrelin.api

import io.alrelin.api.public.*
import io.alrelin.api.public.dtos.clusters.endpoints.v2
import io.circe.{ACursor, Json}
import io.circe.syntax.*
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import sttp.apispec.openapi.circe.*
import sttp.tapir.docs.openapi.OpenAPIDocsInterpreter

class DocsTest {

  private val docs = OpenAPIDocsInterpreter()
    .toOpenAPI(
      List(clusters.upsertCluster, certificates.bulkDeleteCertificate, interceptors.createInterceptor, acls.putAivenAcl, users.upsertUser)
        .map(_.endpoint) :+ v2.getPartialClusters,
      "API",
      "1.0"
    )
    .asJson

  private def operation(path: String, method: String): ACursor = docs.hcursor.downField("paths").downField(path).downField(method)

  private def curl(operation: ACursor): String =
    operation.downField("x-codeSamples").downN(0).get[String]("source").fold(throw _, identity)

  @Test def operationsShowTheirCurlSamplesPermissionsAndErrors(): Unit = {
    val upsert = operation("/clusters/{clusterName}", "put")
    assertTrue(curl(upsert).contains("--url 'http://localhost:8080/clusters/my-cluster'"), curl(upsert))
    assertTrue(curl(upsert).contains("""--data-raw '{"name":"My Kafka cluster","bootstrapServers":"broker1:9092, broker2:9092""""), curl(upsert))
    val examples = upsert.downField("requestBody").downField("content").downField("application/json").downField("examples").keys
    assertEquals(6, examples.map(_.size).getOrElse(0))

    assertTrue(curl(operation("/certificates", "delete")).contains("/certificates?ids=1&ids=2&ids=3"))

    val create = operation("/clusters/{clusterName}/interceptors", "post")
    assertEquals(Right("PlatformGatewayEdit"), create.get[String]("x-required-permission"))
    assertEquals(Some(List("201", "400", "401", "403", "404", "409", "500")), create.downField("responses").keys.map(_.toList.sorted))

    val forbidden = operation("/clusters/{clusterName}/service-accounts-aiven/{AivenSAUsernamePattern}/acl", "put")
      .downField("responses").downField("403").get[String]("description")
    assertEquals(Right("Not allowed: requires the permission KafkaClustersAclCreate and KafkaClustersAclDelete"), forbidden)

    val user = operation("/users", "put").downField("requestBody").downField("content").downField("application/json").downField("example")
    assertEquals((Right("John"), Right("Doe")), (user.get[String]("firstName"), user.get[String]("lastName")))
    assertTrue(curl(operation("/users", "put")).contains(""""lastName":"Doe","firstName":"John""""))

    val partial = operation("/organizations/{organizationId}/v2/partial/clusters", "get")
    assertEquals(Right(List(Json.obj("httpAuth" -> Json.arr()))), partial.get[List[Json]]("security"))
    assertTrue(partial.downField("parameters").values.exists(_.exists(_.hcursor.get[String]("name") == Right("filter"))))
  }
}
