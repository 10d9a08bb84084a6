package io.alrelin.devtools.api.core.model

import io.circe.{Codec, Json}
import sttp.tapir.Schema
import sttp.tapir.json.circe.*

object gateway {

  /**
   * An interceptor of a Gateway cluster: an instance of a plugin, with its configuration. The one
   * with the lowest priority runs first.
   */
  final case class Interceptor(name: String, pluginClass: String, priority: Int, config: Json) derives Codec.AsObject, Schema

  /**
   * An interceptor as it is updated: its name comes from the path.
   */
  final case class UpdateInterceptor(pluginClass: String, priority: Int, config: Json) derives Codec.AsObject, Schema

  /**
   * A plugin that the Gateway offers, with the fields of its description.
   */
  final case class Plugin(pluginClass: String, id: String, fields: Map[String, String]) derives Codec.AsObject, Schema

  final case class PluginWithReadme(pluginClass: String, id: String, fields: Map[String, String], readme: String)
      derives Codec.AsObject,
        Schema {
    def toPlugin: Plugin = Plugin(pluginClass, id, fields)
  }
}
