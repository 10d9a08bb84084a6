package io.alrelin.devtools.api.core.model

import io.circe.Codec
import sttp.tapir.Schema

object aiven {

  /**
   * A topic ACL of an Aiven service, as Aiven lists it.
   */
  final case class AivenAcl(id: String, permission: String, topic: String, username: String) derives Codec.AsObject, Schema

  /**
   * A Schema Registry ACL of an Aiven service, as Aiven lists it.
   */
  final case class AivenSchemaRegistryAcl(id: String, permission: String, resource: String, username: String)
      derives Codec.AsObject,
        Schema
}
