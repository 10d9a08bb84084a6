/*
 * Defines the JSON bodies of the cluster endpoints: an upsert request and its response, which
 * carry the schema registry, Kafka Connect and ksqlDB services of a cluster, and a leaner V2
 * family (create, update, full and partial response) used under an organization. Each JSON case
 * class derives a circe object codec and a tapir schema, so one type both decodes the request and
 * documents it. The two multipart types, ImportJksRequest and the file parts it holds, derive only
 * a Schema, since their file part is not JSON. Refined field types get their tapir schemas from
 * the refinedSchemas import and their circe codecs from io.circe.refined.
 */
package io.alrelin.api.public.dtos.clusters

import io.alrelin.admin.domain.models.Certificate.JksPassword
import io.alrelin.core.domain.cluster.*
import io.alrelin.core.domain.cluster.KafkaConnectValues.*
import io.alrelin.core.domain.cluster.KsqlDB.*
import io.alrelin.core.domain.cluster.SchemaRegistry.ConfluentLike.*
import io.alrelin.core.domain.clusters.values.*
import io.alrelin.core.domain.organization.OrganizationId
import io.circe.Codec
import io.circe.derivation.ConfiguredCodec
import io.circe.refined.*
import sttp.model.Part
import sttp.tapir.Schema
import sttp.tapir.codec.refined.TapirCodecRefined

import java.io.File
import java.time.Instant

/**
 * Brings tapir schemas for refined types into scope, so the derives Schema clauses below compile
 * for refined fields; being private, it adds no givens for other code that imports this package.
 */
private object refinedSchemas extends TapirCodecRefined
import refinedSchemas.*

/**
 * A cluster as the organization declares it, with the services beside it.
 */
final case class UpsertKafkaClusterRequest(
    name: ClusterName,
    bootstrapServers: BootstrapServers,
    properties: Option[KafkaClusterProperties],
    schemaRegistry: Option[SchemaRegistryRequest],
    kafkaConnects: Option[Set[KafkaConnectUpsert]],
    ksqlDBs: Option[Set[KsqlDBUpsert]],
    color: Option[Color],
    ignoreUntrustedCertificate: Option[Boolean],
    icon: Option[Icon],
    amazonSecurity: Option[AmazonSecurity],
    kafkaFlavor: Option[KafkaFlavor]
) derives Codec.AsObject,
      Schema

/**
 * The answer of the get, list and upsert endpoints. It reuses the request types for the schema
 * registry and the Connect and ksqlDB entries, but here those collections are plain sets and
 * ignoreUntrustedCertificate is a resolved Boolean. In ClustersTest, "id" reads as the slug
 * "silent-hill" and createdAt as "1970-01-01T00:00:00Z".
 */
final case class PublicKafkaClusterResponse(
    id: ClusterSlug,
    name: ClusterName,
    bootstrapServers: BootstrapServers,
    properties: Option[KafkaClusterProperties],
    color: Option[Color],
    icon: Option[Icon],
    schemaRegistry: Option[SchemaRegistryRequest],
    kafkaConnects: Set[KafkaConnectUpsert],
    ignoreUntrustedCertificate: Boolean,
    organizationId: Option[OrganizationId],
    clusterUrl: Option[String],
    createdAt: Instant,
    updatedAt: Instant,
    amazonSecurity: Option[AmazonSecurity],
    kafkaFlavor: Option[KafkaFlavor],
    ksqlDBs: Set[KsqlDBUpsert]
) derives Codec.AsObject,
      Schema

/**
 * The schema registry of a cluster, by kind of registry, named by a "type" field.
 */
sealed trait SchemaRegistryRequest

object SchemaRegistryRequest {
  /**
   * The only subtype of this sealed trait, so it is the only kind the codec below can decode.
   */
  final case class ConfluentLikeSchemaRegistryRequest(
      url: SchemaRegistryUrl,
      security: Option[ConfluentLikeSchemaRegistrySecurity],
      ignoreUntrustedCertificate: Option[Boolean],
      properties: Option[SchemaRegistryProperties]
  ) extends SchemaRegistryRequest

  import io.alrelin.core.domain.cluster.{circeConfig, tapirConfig}

  /**
   * Both derivations take the circeConfig and tapirConfig imported just above, so the JSON and the
   * documented schema use the same discriminator; without that import in scope the configured
   * derivation would not compile.
   */
  given Codec[SchemaRegistryRequest] = ConfiguredCodec.derived
  given Schema[SchemaRegistryRequest] = Schema.derived
}

/**
 * A Kafka Connect cluster of a cluster. Without a slug, one is made from the name.
 */
final case class KafkaConnectUpsert(
    url: KafkaConnectUrl,
    security: Option[KafkaConnectSecurity],
    ignoreUntrustedCertificate: Option[Boolean],
    slug: Option[KafkaConnectSlug],
    name: KafkaConnectName,
    headers: Option[KafkaConnectHeaders]
) derives Codec.AsObject,
      Schema

/**
 * Has the same shape as KafkaConnectUpsert, with the ksqlDB types for security, slug, name and
 * headers.
 */
final case class KsqlDBUpsert(
    url: KafkaConnectUrl,
    security: Option[KsqlDBSecurity],
    ignoreUntrustedCertificate: Option[Boolean],
    slug: Option[KsqlDBSlug],
    name: KsqlDBName,
    headers: Option[KsqlDBHeaders]
) derives Codec.AsObject,
      Schema

/**
 * Unlike UpsertKafkaClusterRequest, the slug travels in the body as technicalId, because the
 * create path ends at /v2/clusters.
 */
final case class CreateKafkaClusterRequestV2(
    technicalId: ClusterSlug,
    name: ClusterName,
    bootstrapServers: BootstrapServers,
    properties: Option[KafkaClusterProperties],
    color: Option[Color],
    icon: Option[Icon],
    ignoreUntrustedCertificate: Option[Boolean]
) derives Codec.AsObject,
      Schema

/**
 * Has no technicalId; the cluster is named by the ClusterId UUID in the path.
 */
final case class UpdateKafkaClusterRequestV2(
    name: ClusterName,
    bootstrapServers: BootstrapServers,
    properties: Option[KafkaClusterProperties],
    color: Option[Color],
    icon: Option[Icon],
    ignoreUntrustedCertificate: Option[Boolean]
) derives Codec.AsObject,
      Schema

/**
 * id is the UUID of the cluster and technicalId its slug, so both forms of reference come back in
 * the answer.
 */
final case class KafkaClusterResponseV2(
    id: ClusterId,
    technicalId: ClusterSlug,
    organizationId: OrganizationId,
    name: ClusterName,
    bootstrapServers: BootstrapServers,
    properties: Option[KafkaClusterProperties],
    color: Option[Color],
    icon: Option[Icon],
    ignoreUntrustedCertificate: Boolean,
    createdAt: Instant,
    updatedAt: Instant
) derives Codec.AsObject,
      Schema

/**
 * What a list of clusters needs to show one.
 */
final case class KafkaClusterPartialResponseV2(id: ClusterId, technicalId: ClusterSlug, name: ClusterName, color: Option[Color], icon: Option[Icon])
    derives Codec.AsObject,
      Schema

/**
 * A JKS keystore, and its password, from which the key and certificate chain of a TLS client are
 * read.
 */
final case class ImportJksRequest(file: Part[File], password: Option[JksPassword]) derives Schema

/**
 * The key and certificate chain read from a JKS keystore, both PEM.
 */
final case class ImportJksResponse(key: String, certificateChain: String) derives Codec.AsObject, Schema
