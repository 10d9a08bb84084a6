/*
 * Checks the cluster endpoints in two groups: the unversioned ones under /clusters through the
 * shared helpers, and the v2 ones under an organization, which are secured by a bearer token and
 * use local helpers. Those helpers build each request with the sttp client interpreter, serve the
 * endpoint with logic that records what it gets, and compare the request line, the recorded token
 * and input, and the status. Further tests send raw requests: an empty cluster name, a missing
 * token, a non-UUID cluster id, and several partial-list filter words.
 */
package io.alrelin.api

import io.alrelin.admin.api.common.{EndPoint, ErrorInfo}
import io.alrelin.admin.api.common.dtos.AuthToken
import io.alrelin.admin.domain.models.Certificate.JksPassword
import io.alrelin.api.Served.*
import io.alrelin.api.public.clusters
import io.alrelin.api.public.clusters.examples
import io.alrelin.api.public.dtos.clusters.*
import io.alrelin.api.public.dtos.clusters.endpoints.{ClusterPartialListFilter, v2}
import io.alrelin.core.domain.clusters.values.*
import io.alrelin.core.domain.organization.OrganizationId
import io.circe.Json
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import sttp.client3.*
import sttp.model.Part
import sttp.tapir.Endpoint
import sttp.tapir.client.sttp.SttpClientInterpreter

import java.io.File
import java.time.Instant
import java.util.UUID

class ClustersTest {

  /**
   * The last listed cluster serves as the answer of get and of every upsert.
   */
  private val response = examples.clusterListResponse.last

  @Test def clustersAnswerTheirCurlSamples(): Unit = {
    val listed = assertRoundTrip(clusters.getClusters, "GET /clusters", (), examples.clusterListResponse, 200)
    assertEquals(Right("silent-hill"), listed.json.hcursor.downN(0).get[String]("id"))
    assertEquals(Right("1970-01-01T00:00:00Z"), listed.json.hcursor.downN(0).get[String]("createdAt"))
    assertRoundTrip(clusters.getCluster, "GET /clusters/my-cluster", ClusterSlug("my-cluster"), response, 200)
    assertRoundTrip(clusters.deleteCluster, "DELETE /clusters/my-cluster", ClusterSlug("my-cluster"), (), 204)
    // Every creation example goes through the same PUT and must reach the logic as sent.
    examples.creationExamples.foreach(example => assertRoundTrip(clusters.upsertCluster, "PUT /clusters/my-cluster", (ClusterSlug("my-cluster"), example.value), response, 200))
  }

  @Test def anEmptyClusterNameIsRefused(): Unit = {
    val body     = Json.obj("name" -> Json.fromString(""), "bootstrapServers" -> Json.fromString("broker1:9092"))
    // An empty name fails the refined ClusterName, so the answer is 400 and the logic is never
    // reached (received stays None).
    val exchange = send(clusters.upsertCluster, basicRequest.put(at("clusters", "my-cluster")).body(body.noSpaces), Right(response))
    assertEquals(400, exchange.code)
    assertEquals(None, exchange.received)
  }

  /**
   * Organization 7 and this UUID are the segments expected in the v2 paths below.
   */
  private val organization = OrganizationId(7)
  private val clusterId    = ClusterId(UUID.fromString("7b1e2d0c-93f4-4c55-9a0e-5b0f8d2f6a11"))
  private val clusterV2 = KafkaClusterResponseV2(
    clusterId,
    ClusterSlug("my-cluster"),
    organization,
    examples.createSimpleCluster.name,
    examples.createSimpleCluster.bootstrapServers,
    None,
    None,
    None,
    ignoreUntrustedCertificate = false,
    Instant.EPOCH,
    Instant.EPOCH
  )

  /**
   * Serves the token endpoint with logic that keeps the token and the input, and sends the
   * request that the client interpreter makes of them.
   */
  private def v2Exchange[I, O](e: Endpoint[AuthToken, I, ErrorInfo, O, Any], token: Option[String], request: RequestT[Identity, ?, Any], answer: O) = {
    // Security logic is identity, so the token passes through unchanged. The logic records the
    // token and the input and then returns answer. received stays None whenever decoding or
    // security fails first, which the tests use to show that the logic was not reached.
    var received = Option.empty[(AuthToken, I)]
    val server = e
      .serverSecurityLogicSuccess[AuthToken, Identity](identity)
      .serverLogic(token => input => { received = Some(token -> input); Right(answer) })
    // With None the request is sent as built; with Some a bearer header is added. asStringAlways
    // keeps error answers such as 401 or 400 from failing the send.
    val response = token.fold(request)(request.auth.bearer).response(asStringAlways).send(backend(server))
    (received, response)
  }

  /**
   * Builds the request from the endpoint with token "secret", checks its request line, and sends
   * it with token None because the interpreter has already added the header. It then checks that
   * the logic got exactly that token and input, and that the status matches; showShort names the
   * endpoint in any failure.
   */
  private def v2RoundTrip[I, O](e: Endpoint[AuthToken, I, ErrorInfo, O, Any], sent: String, input: I, answer: O, code: Int): Unit = {
    val token            = AuthToken("secret")
    val request          = SttpClientInterpreter().toSecureRequest(e, Some(EndPoint.baseUri)).apply(token).apply(input)
    assertEquals(sent, requestLine(request))
    val (seen, response) = v2Exchange(e, None, request, answer)
    assertEquals(Some(token -> input), seen, e.showShort)
    assertEquals(code, response.code.code, e.showShort)
  }

  @Test def organizationClustersTakeABearerToken(): Unit = {
    val create = CreateKafkaClusterRequestV2(ClusterSlug("my-cluster"), clusterV2.name, clusterV2.bootstrapServers, None, None, None, None)
    val update = UpdateKafkaClusterRequestV2(clusterV2.name, clusterV2.bootstrapServers, None, None, None, Some(true))
    v2RoundTrip(v2.createCluster, "POST /organizations/7/v2/clusters", (organization, create), clusterV2, 201)
    v2RoundTrip(v2.updateCluster, "PUT /organizations/7/v2/clusters/7b1e2d0c-93f4-4c55-9a0e-5b0f8d2f6a11", (organization, clusterId, update), clusterV2, 200)
    v2RoundTrip(v2.deleteCluster, "DELETE /organizations/7/v2/clusters/7b1e2d0c-93f4-4c55-9a0e-5b0f8d2f6a11", (organization, clusterId), (), 204)
    v2RoundTrip(v2.getCluster, "GET /organizations/7/v2/clusters/7b1e2d0c-93f4-4c55-9a0e-5b0f8d2f6a11", (organization, clusterId), clusterV2, 200)
    // The optional slug filter becomes the technicalId query parameter.
    v2RoundTrip(v2.getClusters, "GET /organizations/7/v2/clusters?technicalId=my-cluster", (organization, Some(ClusterSlug("my-cluster"))), List(clusterV2), 200)
    val partial = KafkaClusterPartialResponseV2(clusterId, ClusterSlug("my-cluster"), clusterV2.name, None, None)
    // ClusterPartialListFilter.All is encoded as filter=all.
    v2RoundTrip(v2.getPartialClusters, "GET /organizations/7/v2/partial/clusters?filter=all", (organization, None, Some(ClusterPartialListFilter.All)), List(partial), 200)
    val jks = ImportJksRequest(Part("file", new File("/home/keystore.jks"), fileName = Some("keystore.jks")), Some(JksPassword("password")))
    val (received, imported) = v2Exchange(
      v2.importJks,
      None,
      SttpClientInterpreter().toSecureRequest(v2.importJks, Some(EndPoint.baseUri)).apply(AuthToken("secret")).apply((organization, jks)),
      ImportJksResponse("key", "chain")
    )
    // The multipart import is checked through v2Exchange. _._2._2 picks the ImportJksRequest out
    // of (token, (organization, request)).
    assertEquals(200, imported.code.code)
    assertEquals(Some(new File("/home/keystore.jks")), received.map(_._2._2.file.body))
    assertEquals(Some(Some(JksPassword("password"))), received.map(_._2._2.password))
  }

  @Test def organizationClusterRequestsAreChecked(): Unit = {
    def get(path: String*) = basicRequest.get(at(path*))
    // With no bearer header the answer is 401.
    val (_, noToken) = v2Exchange(v2.getCluster, None, get("organizations", "7", "v2", "clusters", clusterId.toString), clusterV2)
    assertEquals(401, noToken.code.code)
    // Even with a token, "my-cluster" does not parse as a ClusterId UUID, so the answer is 400 and
    // the logic is not reached.
    val (notReached, notUuid) = v2Exchange(v2.getCluster, Some("secret"), get("organizations", "7", "v2", "clusters", "my-cluster"), clusterV2)
    assertEquals(400, notUuid.code.code)
    assertEquals(None, notReached)
    def filterOf(word: Option[String]) = {
      val uri       = at("organizations", "7", "v2", "partial", "clusters").addParams(word.map("filter" -> _).toMap)
      val (seen, _) = v2Exchange(v2.getPartialClusters, Some("secret"), basicRequest.get(uri), Nil)
      seen.flatMap(_._2._3)
    }
    assertEquals(Some(ClusterPartialListFilter.All), filterOf(Some("ALL")))
    assertEquals(Some(ClusterPartialListFilter.Accessible), filterOf(Some("accessible")))
    assertEquals(None, filterOf(Some("mine")))
    assertEquals(None, filterOf(None))
  }
}
