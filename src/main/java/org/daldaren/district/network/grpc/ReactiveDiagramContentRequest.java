/*
 * Asynchronous read that walks a diagram's ordered set of elements and pushes what it finds into a
 * Reactor sink instead of returning a value. For each element it first emits a COMPONENT entry,
 * then asks for the element's types and emits a NODE or UNKNOWN entry for anything that is not a
 * connection. When the ordered set is exhausted, the sink is completed and the outer procedure
 * receives a null result so the caller's synchronous request returns. Errors fail the sink and,
 * from the element walk, the outer procedure too.
 */
package org.daldaren.district.network.grpc;

import java.util.Set;

import org.daldaren.db.AsyncReadGraph;
import org.daldaren.db.ReadGraph;
import org.daldaren.db.Resource;
import org.daldaren.db.common.request.ResourceAsyncRead;
import org.daldaren.db.exception.DatabaseException;
import org.daldaren.db.layer0.variable.RVI;
import org.daldaren.db.layer0.variable.Variable;
import org.daldaren.db.layer0.variable.Variables;
import org.daldaren.db.procedure.AsyncMultiProcedure;
import org.daldaren.db.procedure.AsyncProcedure;
import org.daldaren.diagram.stubs.DiagramResource;
import org.daldaren.district.network.ontology.DistrictNetworkResource;
import org.daldaren.modeling.ModelingResources;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import reactor.core.publisher.FluxSink;

public class ReactiveDiagramContentRequest extends ResourceAsyncRead<TypedResource> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ReactiveDiagramContentRequest.class);

    /**
     * Shared by every callback created during the walk; all entries, completion and errors go
     * through it.
     */
    private FluxSink<TypedResource> sink;

    public ReactiveDiagramContentRequest(Resource diagramResource, FluxSink<TypedResource> sink) {
        super(diagramResource);
        this.sink = sink;
    }

    /**
     * Identifiers are resolved relative to the configuration context. A DatabaseException here is
     * printed and fails the sink.
     */
    @Override
    public void perform(AsyncReadGraph graph, AsyncProcedure<TypedResource> procedure) {
        try {
            Variable configurationVariable = Variables.getConfigurationContext(graph, resource);
            // forOrderedSet calls the multi-procedure once per element in set order and then calls
            // finished.
            graph.forOrderedSet(resource, new OrderedSetAsyncMultiProcedure(configurationVariable, procedure, sink));
        } catch (DatabaseException e) {
            e.printStackTrace();
            sink.error(e);
        }
    }

    /**
     * Follows element, mapped component, element-to-component, then the component's variable, and
     * renders its RVI relative to the configuration context. If there is no RVI or any lookup
     * throws, the identifier falls back to the empty string set at the start.
     */
    private static String resolveIdentifier(ReadGraph graph, Variable configurationVariable, Resource resource) {
        String identifier = "";
        try {
            DistrictNetworkResource DN = DistrictNetworkResource.getInstance(graph);
            Resource mappedElement = graph.getSingleObject(resource, DN.MappedComponent);
            Resource mappedComponent = graph.getSingleObject(mappedElement, ModelingResources.getInstance(graph).ElementToComponent);

            Variable componentVariable = Variables.getVariable(graph, mappedComponent);
            RVI possibleRVI = componentVariable.getPossibleRVI(graph);
            if(possibleRVI != null) {
                identifier = possibleRVI.asString(graph, configurationVariable);
            }
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
        return identifier;
    }

    /**
     * Handles each element of the ordered set, and the end or failure of the walk, for one
     * request.
     */
    private static class OrderedSetAsyncMultiProcedure implements AsyncMultiProcedure<Resource> {

        private final Variable configurationVariable;
        private final FluxSink<TypedResource> sink;
        private AsyncProcedure<TypedResource> procedure;

        public OrderedSetAsyncMultiProcedure(Variable configurationVariable, AsyncProcedure<TypedResource> procedure, FluxSink<TypedResource> sink) {
            this.configurationVariable = configurationVariable;
            this.procedure = procedure;
            this.sink = sink;
        }

        @Override
        public void execute(AsyncReadGraph graph, Resource component) {
            // Emitted before the type query, so every element gets a COMPONENT entry whatever its
            // types; the entry from TypesAsyncProcedure carries the same identifier but a
            // different type, so distinct keeps both.
            TypedResource typedResource = TypedResource.component(component, resolveIdentifier(graph, configurationVariable, component));
            this.sink.next(typedResource);
            DiagramResource DIA = DiagramResource.getInstance(graph);
            graph.forTypes(component, new TypesAsyncProcedure(DIA, configurationVariable, component, this.sink));
        }

        /**
         * Completes the stream, then hands a null result to the outer procedure, which is what
         * ends the caller's synchronous request.
         */
        public void finished(AsyncReadGraph graph) {
            LOGGER.info("Finished");
            sink.complete();
            procedure.execute(graph, null);
        }

        /**
         * Fails both the stream and the outer procedure with the same throwable.
         */
        public void exception(AsyncReadGraph graph, Throwable throwable) {
            LOGGER.error("Excception occured during types {}", this, throwable);
            sink.error(throwable);
            procedure.exception(graph, throwable);
        }
    }

    /**
     * Classifies one element from its full type set and emits a second entry for it.
     */
    private static class TypesAsyncProcedure implements AsyncProcedure<Set<Resource>> {

        private DiagramResource DIA;
        private Variable configurationVariable;
        private Resource component;
        private FluxSink<TypedResource> sink;

        public TypesAsyncProcedure(DiagramResource DIA, Variable configurationVariable, Resource component, FluxSink<TypedResource> sink) {
            this.DIA = DIA;
            this.configurationVariable = configurationVariable;
            this.component = component;
            this.sink = sink;
        }

        @Override
        public void execute(AsyncReadGraph graph, Set<Resource> types) {
            // Connection is checked first, so a type set that holds both Connection and Element
            // produces no NODE entry.
            if(types.contains(DIA.Connection)) {
                if(types.contains(DIA.RouteGraphConnection)) {
                    LOGGER.info("TODO:");
                } else {
                    LOGGER.info("TODO:");
                }
            } else if(types.contains(DIA.Element)) {
                this.sink.next(TypedResource.node(component, resolveIdentifier(graph, configurationVariable, component)));
            } else {
                // Anything that is neither a connection nor an element still gets an UNKNOWN
                // entry, which features later drops.
                this.sink.next(TypedResource.unknown(component, resolveIdentifier(graph, configurationVariable, component)));
            }
        }

        @Override
        public void exception(AsyncReadGraph graph, Throwable throwable) {
            LOGGER.error("Excception occured during typesAsyncProcerure {}", this, throwable);
            this.sink.error(throwable);
        }
    }

}
