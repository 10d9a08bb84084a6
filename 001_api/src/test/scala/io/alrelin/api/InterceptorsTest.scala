/*
 * Sends every interceptor and plugin endpoint its curl sample through a stub server. It then reads
 * the x-required-permission extension of each endpoint to check which ones need a permission.
 */
package io.alrelin.api

import io.alrelin.api.Served.*
import io.alrelin.api.public.interceptors.*
import io.alrelin.core.domain.clusters.values.ClusterSlug
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import sttp.client3.basicRequest
import sttp.tapir.docs.apispec.DocsExtensionAttribute.*

class InterceptorsTest {

  private val cluster = ClusterSlug("my-cluster")
  private val plugin  = examples.plugins.head

  @Test def interceptorsAnswerTheirCurlSamples(): Unit = {
    val info = assertRoundTrip(getGatewayInfo, "GET /clusters/my-cluster/gateway/info", cluster, "3.0.0", 200)
    // A String output is sent as a JSON string, quotes included.
    assertEquals("\"3.0.0\"", info.body)
    assertRoundTrip(listInterceptors, "GET /clusters/my-cluster/interceptors", cluster, examples.interceptors, 200)
    assertRoundTrip(listPlugins, "GET /clusters/my-cluster/plugins", cluster, examples.plugins.map(_.toPlugin), 200)
    val found = assertRoundTrip(getPlugin, "GET /clusters/my-cluster/plugins/io.alrelin.gateway.interceptor.chaos.SimulateSlowProducersConsumersPlugin", (cluster, plugin.id), plugin, 200)
    // The plugin readme is kept as markdown text, table included.
    assertTrue(found.json.hcursor.get[String]("readme").exists(_.contains("| config        | type |")))
    assertRoundTrip(createInterceptor, "POST /clusters/my-cluster/interceptors", (cluster, examples.interceptors.head), (), 201)
    assertRoundTrip(updateInterceptor, "PUT /clusters/my-cluster/interceptors/name", (cluster, "name", examples.updateInterceptor), (), 204)
    assertRoundTrip(deleteInterceptor, "DELETE /clusters/my-cluster/interceptors/name", (cluster, "name"), (), 200)
    // A DELETE on the plugin path matches no endpoint, so the logic never receives input.
    assertEquals(None, send(getPlugin, basicRequest.delete(at("clusters", "my-cluster", "plugins", plugin.id)), Right(plugin)).received)

    val permissions = List(getGatewayInfo, listInterceptors, listPlugins, getPlugin, createInterceptor, updateInterceptor, deleteInterceptor)
      .map(_.endpoint.info.docsExtensions.filter(_.key == "x-required-permission").map(_.rawValue))
    // The four read endpoints carry no permission; the three that create, update or delete carry
    // it as its JSON-encoded raw value, quotes included.
    assertEquals(List.fill(4)(Vector()) ++ List.fill(3)(Vector("\"PlatformGatewayEdit\"")), permissions)
  }
}
