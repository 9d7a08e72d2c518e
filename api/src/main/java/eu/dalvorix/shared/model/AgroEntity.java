/*
 * Identifies a farm entity by URI and gives a plain bean implementation of it. In the bean, the id
 * and farm URI are fixed at construction, while the parent URI starts as null and can be set
 * later.
 */
package eu.dalvorix.shared.model;

/**
 * An entity of a farm, identified by its URI.
 */
public interface AgroEntity {

    AgroURI getId();

    AgroURI getFarmURI();

    AgroURI getParentURI();

    class BeanImpl implements AgroEntity {
        private final AgroURI id;
        private final AgroURI farmURI;
        private AgroURI parentURI;

        public BeanImpl(AgroURI id, AgroURI farmURI) {
            this.id = id;
            this.farmURI = farmURI;
        }

        @Override
        public AgroURI getId() {
            return id;
        }

        @Override
        public AgroURI getFarmURI() {
            return farmURI;
        }

        @Override
        public AgroURI getParentURI() {
            return parentURI;
        }

        public void setParentURI(AgroURI parentURI) {
            this.parentURI = parentURI;
        }
    }
}
