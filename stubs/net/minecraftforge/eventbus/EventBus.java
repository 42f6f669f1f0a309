// Stand-in for Forge's event bus: calls the listeners of a posted event's type, by priority.
package net.minecraftforge.eventbus;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class EventBus
{
    private static final class Listener
    {
        final Object owner;
        final Class<?> eventType;
        final EventPriority priority;
        final Consumer<Event> handler;

        Listener(Object owner, Class<?> eventType, EventPriority priority, Consumer<Event> handler)
        {
            this.owner = owner;
            this.eventType = eventType;
            this.priority = priority;
            this.handler = handler;
        }
    }

    private final List<Listener> listeners = new ArrayList<>();

    /**
     * Adds the target's public @SubscribeEvent instance methods, each for the event type of its
     * one parameter. A target already registered is not added twice.
     */
    public void register(Object target)
    {
        if (listeners.stream().anyMatch(listener -> listener.owner == target))
            return;
        for (Method method : target.getClass().getMethods()) {
            SubscribeEvent subscribeEvent = method.getAnnotation(SubscribeEvent.class);
            if (subscribeEvent != null && !Modifier.isStatic(method.getModifiers()))
                listeners.add(new Listener(target, method.getParameterTypes()[0], subscribeEvent.priority(), event -> invoke(method, target, event)));
        }
    }

    public void unregister(Object target)
    {
        listeners.removeIf(listener -> listener.owner == target);
    }

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer)
    {
        Class<?> eventType = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        listeners.add(new Listener(consumer, eventType, EventPriority.NORMAL, event -> consumer.accept((T) event)));
    }

    /**
     * Listeners are taken before the first is called, so one that registers or unregisters
     * during the post changes only later posts.
     */
    public void post(Event event)
    {
        List<Listener> matching = listeners.stream().filter(listener -> listener.eventType.isInstance(event))
                .sorted(Comparator.comparing(listener -> listener.priority)).collect(Collectors.toList());
        for (Listener listener : matching)
            listener.handler.accept(event);
    }

    private static void invoke(Method method, Object target, Event event)
    {
        try {
            method.invoke(target, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException)
                throw (RuntimeException) e.getCause();
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
