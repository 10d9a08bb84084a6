/*
 * Declares the public HTTP contract for managing an organization's Kafka clusters as tapir
 * endpoint descriptions: list, fetch by slug, delete by slug, and create-or-update by slug. Each
 * description is wrapped by EndPoint.definition and then given sample input values through
 * withCurl, which must match the endpoint's inputs in type and order. The nested examples object
 * builds request bodies by copying one base request, and turns two of them into response samples
 * through a private mapper. These examples feed the request and response documentation, and one of
 * them is the upsert curl body.
 */
package io.alrelin.api.public

import cats.implicits._
import eu.timepit.refined.types.string.NonEmptyString
import io.alrelin.admin.api.common.EndPoint
import io.alrelin.api.public.dtos.clusters._
import io.alrelin.core.domain.cluster.ConfluentLikeSchemaRegistrySecurity.SSLAuth
import io.alrelin.core.domain.cluster.KafkaConnectSecurity.KafkaConnectSSLAuth
import io.alrelin.core.domain.cluster._
import io.alrelin.core.domain.clusters.values.{BootstrapServers, ClusterName, ClusterSlug, Color, Icon, KafkaClusterProperties}
import sttp.model.StatusCode.{NoContent, Ok}
import sttp.tapir._
import sttp.tapir.EndpointIO.Example
import sttp.tapir.json.circe.jsonBody

import java.time.Instant

/** ************************* Endpoint definitions ***************************
  */
object clusters {

  /**
   * Shared base for all four endpoints, so every cluster operation is grouped under the "clusters"
   * tag in generated documentation; renaming the tag here moves all of them at once.
   */
  private val clustersEndpoint = endpoint.withTag("clusters")

  /**
   * GET /clusters takes no input, which is why withCurl receives the unit value. Its error union
   * has no not-found variant, unlike the slug-based endpoints below.
   */
  val getClusters = EndPoint
    .definition(
      clustersEndpoint
        .in("clusters")
        .get
        .out(
          jsonBody[List[PublicKafkaClusterResponse]]
            .description("The list of the clusters of the organization")
            .example(examples.clusterListResponse)
        )
        .name("list-all-clusters")
        .description("Get all clusters of the organization")
        .errorOut(
          oneOf[EndPoint.ClientErrors](
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated()
          )
        )
    )
    .withCurl(())

  /**
   * GET /clusters/{slug}, with the slug decoded by common.clusterSlugInPath. Adding a not-found
   * variant forces the ClientErrorsWithNotFound union type, and withCurl gets one sample slug
   * because the path slug is the only input.
   */
  val getCluster = EndPoint
    .definition(
      clustersEndpoint
        .in("clusters" / common.clusterSlugInPath)
        .get
        .out(
          jsonBody[PublicKafkaClusterResponse]
            .description("The cluster")
        )
        .name("get-a-cluster")
        .description("Get cluster from its technical id")
        .errorOut(
          oneOf[EndPoint.ClientErrorsWithNotFound](
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notFound("No cluster with this technical id exist")
          )
        )
    )
    .withCurl(ClusterSlug("my-cluster"))

  /**
   * DELETE /clusters/{slug} returns an empty body with status 204 when it succeeds, since
   * emptyOutput is paired with statusCode(NoContent).
   */
  val deleteCluster = EndPoint
    .definition(
      clustersEndpoint
        .in("clusters" / common.clusterSlugInPath)
        .delete
        .out(emptyOutput.description("The cluster has been deleted"))
        .out(statusCode(NoContent))
        .name("delete-a-cluster")
        .errorOut(
          oneOf[EndPoint.ClientErrorsWithNotFound](
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.notFound("No cluster with this technical id exist")
          )
        )
    )
    .withCurl(ClusterSlug("my-cluster"))

  /**
   * PUT /clusters/{slug} declares the path slug first and the JSON body second, so withCurl takes
   * (slug, body) in that same order; reordering the .in calls means reordering those arguments.
   * Success returns 200 with the stored cluster, and bad input maps to the bad-request variant.
   */
  val upsertCluster = EndPoint
    .definition(
      clustersEndpoint.put
        .in("clusters" / common.clusterSlugInPath)
        .in(
          jsonBody[UpsertKafkaClusterRequest]
            .description("The cluster to create or update")
            .examples(examples.creationExamples)
        )
        .out(jsonBody[PublicKafkaClusterResponse].description("The created or updated cluster"))
        .out(statusCode(Ok))
        .name("create-or-update-a-cluster")
        .description(
          """
           |Create or update a cluster inside the organization
           |The technical is mandatory. if it matches an existing cluster, it will be updated, otherwise it will be created.
           |The slugs of the kafka connects must be unique within the cluster.
           |""".stripMargin
        )
        .errorOut(
          oneOf[EndPoint.ClientErrors](
            EndPoint.internalServerError(),
            EndPoint.notAuthenticated(),
            EndPoint.badRequest()
          )
        )
    )
    .withCurl(ClusterSlug("my-cluster"), examples.createClusterWithProps)

  /** ************************* Examples ***************************
    */
  object examples {

    /**
     * Baseline request from which every other example is derived with copy, so a change here flows
     * into all creation examples and the list response. NonEmptyString.unsafeFrom throws when the
     * object initializes if a literal is empty. ignoreUntrustedCertificate is explicitly
     * Some(false), while every other optional field is absent.
     */
    val createSimpleCluster: UpsertKafkaClusterRequest = UpsertKafkaClusterRequest(
      name = ClusterName(NonEmptyString.unsafeFrom("My Kafka cluster")),
      bootstrapServers = BootstrapServers("broker1:9092, broker2:9092"),
      properties = none,
      schemaRegistry = none,
      kafkaConnects = None,
      ksqlDBs = none,
      color = none,
      ignoreUntrustedCertificate = Option(false),
      icon = none,
      amazonSecurity = none,
      kafkaFlavor = none
    )

    /**
     * Differs from the baseline only by a color and an icon, showing the presentation-related
     * fields.
     */
    val createSimpleClusterUI = createSimpleCluster.copy(
      color = Color("#000000").some,
      icon = Icon(NonEmptyString.unsafeFrom("icon")).some
    )

    /**
     * Properties are a multi-line properties-style text; stripMargin removes everything up to each
     * '|', leaving a leading newline. This example is also the body passed to the upsert
     * endpoint's curl sample.
     */
    val createClusterWithProps = createSimpleCluster.copy(
      properties = KafkaClusterProperties(
        """
              |security.protocol=SSL
              |ssl.truststore.location=/etc/kafka/secrets/kafka.truststore.jks
              |ssl.truststore.password=example-password
              |ssl.keystore.location=/etc/kafka/secrets/kafka.keystore.jks
              |ssl.keystore.password=example-password
              |""".stripMargin
      ).some
    )

    /**
     * Attaches a Confluent-like schema registry that uses SSL key and certificate-chain auth plus
     * its own properties text. The URL's unsafeFrom throws at initialization if its refinement
     * rejects the literal.
     */
    val createClusterWithConfluentSchemaRegistry = createSimpleCluster.copy(
      schemaRegistry = SchemaRegistryRequest
        .ConfluentLikeSchemaRegistryRequest(
          url = SchemaRegistry.ConfluentLike.SchemaRegistryUrl.unsafeFrom("https://schema-registry:8081"),
          security = SSLAuth(
            key = NonEmptyString.unsafeFrom("key"),
            certificateChain = NonEmptyString.unsafeFrom("certificateChain")
          ).some,
          ignoreUntrustedCertificate = false.some,
          properties = SchemaRegistry.ConfluentLike.SchemaRegistryProperties(
            """
              |schema.registry.ssl.truststore.location=/etc/kafka/secrets/kafka.truststore.jks
              |schema.registry.ssl.truststore.password=example-password
              |schema.registry.ssl.keystore.location=/etc/kafka/secrets/kafka.keystore.jks
              |schema.registry.ssl.keystore.password=example-password
              |""".stripMargin
          ).some
        )
        .some
    )

    /**
     * Kafka Connect entries are held in a Set, and the upsert description requires their slugs to
     * be unique within one cluster. The headers value is free text wrapped in KafkaConnectHeaders.
     */
    val createClusterWithKafkaConnect = createSimpleCluster.copy(
      kafkaConnects = Some(
        Set(
          KafkaConnectUpsert(
            url = KafkaConnectValues.KafkaConnectUrl.unsafeFrom("http://kafka-connect:8083"),
            security = KafkaConnectSSLAuth(
              key = NonEmptyString.unsafeFrom("key"),
              certificateChain = NonEmptyString.unsafeFrom("certificateChain")
            ).some,
            ignoreUntrustedCertificate = false.some,
            slug = KafkaConnectValues.KafkaConnectSlug(NonEmptyString.unsafeFrom("kafka-connect")).some,
            name = KafkaConnectValues.KafkaConnectName(NonEmptyString.unsafeFrom("kafka-connect")),
            headers = KafkaConnectValues.KafkaConnectHeaders(
              """
                                              |"transforms": "insertAppIdHeader",
                                              |"transforms.insertAppIdHeader.type": "org.apache.kafka.connect.transforms.InsertHeader",
                                              |"transforms.insertAppIdHeader.header": "app.id",
                                              |"transforms.insertAppIdHeader.value.literal": "best-app-ever"
                                              |""".stripMargin
            ).some
          )
        )
      )
    )

    /**
     * The ksqlDB URL is typed with KafkaConnectValues.KafkaConnectUrl, while slug, name and
     * headers use the KsqlDB value types.
     */
    val createClusterWithKsqlDB = createSimpleCluster.copy(
      ksqlDBs = Some(
        Set(
          KsqlDBUpsert(
            url = KafkaConnectValues.KafkaConnectUrl.unsafeFrom("http://ksqlDB:8088"),
            security = KsqlDBSecurity
              .KsqlDBSSLAuth(
                key = NonEmptyString.unsafeFrom("key"),
                certificateChain = NonEmptyString.unsafeFrom("certificateChain")
              )
              .some,
            ignoreUntrustedCertificate = false.some,
            slug = KsqlDB.KsqlDBSlug(NonEmptyString.unsafeFrom("ksqlDB")).some,
            name = KsqlDB.KsqlDBName(NonEmptyString.unsafeFrom("ksqlDB")),
            headers = KsqlDB.KsqlDBHeaders("").some
          )
        )
      )
    )

    /**
     * Pairs each request sample with a label for the upsert endpoint's request-body documentation;
     * the list order is the order in which they are attached.
     */
    val creationExamples: List[Example[UpsertKafkaClusterRequest]] = List(
      Example.of(
        createSimpleCluster,
        Some("Simple Kafka cluster")
      ),
      Example.of(
        createSimpleClusterUI,
        Some("Simple Kafka cluster with UI config")
      ),
      Example.of(
        createClusterWithProps,
        Some("Kafka cluster with properties")
      ),
      Example.of(
        createClusterWithConfluentSchemaRegistry,
        Some("Kafka cluster with a Schema Registry")
      ),
      Example.of(
        createClusterWithKafkaConnect,
        Some("Kafka cluster with Kafka Connect")
      ),
      Example.of(
        createClusterWithKsqlDB,
        Some("Kafka cluster with ksqlDB")
      )
    )

    /**
     * Builds a sample response from a request using a fixed slug and epoch timestamps. Schema
     * registry, organization and cluster URL are always absent, and the connect and ksqlDB sets
     * are always empty, whatever the request holds. An unset ignoreUntrustedCertificate becomes
     * false; for the baseline, Some(false) also gives false.
     */
    private def toCluster(cr: UpsertKafkaClusterRequest) = PublicKafkaClusterResponse(
      id = ClusterSlug("silent-hill"),
      name = cr.name,
      bootstrapServers = cr.bootstrapServers,
      properties = cr.properties,
      color = cr.color,
      icon = cr.icon,
      schemaRegistry = none,
      kafkaConnects = Set.empty,
      ignoreUntrustedCertificate = cr.ignoreUntrustedCertificate.getOrElse(false),
      organizationId = none,
      clusterUrl = none,
      createdAt = Instant.EPOCH,
      updatedAt = Instant.EPOCH,
      amazonSecurity = cr.amazonSecurity,
      kafkaFlavor = cr.kafkaFlavor,
      ksqlDBs = Set.empty
    )

    /**
     * List-endpoint sample with two entries, both carrying the fixed id from toCluster; only the
     * second has a properties value.
     */
    val clusterListResponse = List(createSimpleCluster, createClusterWithProps).map(toCluster)
  }

}
