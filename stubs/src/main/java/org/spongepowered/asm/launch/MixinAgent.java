// Stand-in for Mixin as Fabric Loader applies it when the game loads: a Java agent that reads the mixin configs of
// the mods on the classpath and merges each listed mixin into its target class as that class loads, with ASM.
// Only what the mod's mixins use: @Unique members, calls to @Shadow members, and @Inject at HEAD or TAIL.
package org.spongepowered.asm.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Mixins are read, renamed to their target and checked once in premain, then the transformer
 * merges them into each target class as it loads; in this stub a config's target may be loaded
 * here as bytes before the game needs it.
 */
public final class MixinAgent {
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final String INJECT = "Lorg/spongepowered/asm/mixin/injection/Inject;";
    private static final String CALLBACK_INFO = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";
    /// The mixins of each target class, already renamed to it.
    private static final Map<String, List<ClassNode>> MIXINS = new HashMap<>();

    private MixinAgent() {
    }

    /// Reads every mixin before the game's classes load; an @Inject that its target can't take stops the load here.
    public static void premain(String arguments, Instrumentation instrumentation) throws IOException {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        for (JsonObject mod : FabricLoader.getInstance().getAllMods()) {
            for (JsonElement configName : mod.has("mixins") ? mod.getAsJsonArray("mixins") : List.<JsonElement>of()) {
                JsonObject config = FabricLoader.readJson(loader.getResource(configName.getAsString()));
                // Only each config's "client" list is read here, whereas Mixin under Fabric also
                // applies the config's "mixins" and "server" lists.
                for (JsonElement mixinName : config.getAsJsonArray("client")) {
                    ClassNode mixin = read(loader, config.get("package").getAsString() + "." + mixinName.getAsString());
                    // Only the first class named in @Mixin is used, whereas Mixin applies the
                    // mixin to every target it lists.
                    Type target = (Type) ((List<?>) annotationValue(mixin.invisibleAnnotations, MIXIN, "value")).get(0);
                    ClassNode renamed = new ClassNode();
                    mixin.accept(new ClassRemapper(renamed, new SimpleRemapper(mixin.name, target.getInternalName())));
                    ClassNode targetClass = read(loader, target.getClassName());
                    for (MethodNode handler : renamed.methods) {
                        if (annotationValue(handler.invisibleAnnotations, INJECT, "method") != null) {
                            targetMethod(targetClass, handler);
                        }
                    }
                    MIXINS.computeIfAbsent(target.getInternalName(), name -> new ArrayList<>()).add(renamed);
                }
            }
        }
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader classLoader, String className, Class<?> redefined,
                    ProtectionDomain domain, byte[] bytes) {
                List<ClassNode> mixins = MIXINS.get(className);
                return mixins == null ? null : weave(bytes, mixins);
            }
        });
    }

    private static byte[] weave(byte[] bytes, List<ClassNode> mixins) {
        ClassNode target = new ClassNode();
        new ClassReader(bytes).accept(target, ClassReader.SKIP_FRAMES);
        for (ClassNode mixin : mixins) {
            target.fields.addAll(mixin.fields);
            for (MethodNode method : mixin.methods) {
                // Abstract methods are the @Shadow ones, which the target already has.
                if ((method.access & Opcodes.ACC_ABSTRACT) != 0 || method.name.equals("<init>")) {
                    continue;
                }
                target.methods.add(method);
                if (annotationValue(method.invisibleAnnotations, INJECT, "method") != null) {
                    inject(target, method);
                }
            }
        }
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES);
        target.accept(writer);
        return writer.toByteArray();
    }

    /// Calls the handler with the target's arguments and a new CallbackInfo, at the start of the target method or
    /// before its last return; a cancellable target returns at once when the callback was cancelled.
    private static void inject(ClassNode target, MethodNode handler) {
        MethodNode method = targetMethod(target, handler);
        AnnotationNode at = (AnnotationNode) ((List<?>) annotationValue(handler.invisibleAnnotations, INJECT, "at")).get(0);
        boolean cancellable = Boolean.TRUE.equals(annotationValue(handler.invisibleAnnotations, INJECT, "cancellable"));
        int callbackInfo = method.maxLocals;
        InsnList call = new InsnList();
        call.add(new TypeInsnNode(Opcodes.NEW, CALLBACK_INFO));
        call.add(new InsnNode(Opcodes.DUP));
        call.add(new LdcInsnNode(method.name));
        call.add(new InsnNode(cancellable ? Opcodes.ICONST_1 : Opcodes.ICONST_0));
        call.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, CALLBACK_INFO, "<init>", "(Ljava/lang/String;Z)V"));
        call.add(new VarInsnNode(Opcodes.ASTORE, callbackInfo));
        call.add(new VarInsnNode(Opcodes.ALOAD, 0));
        int slot = 1;
        for (Type argument : Type.getArgumentTypes(method.desc)) {
            call.add(new VarInsnNode(argument.getOpcode(Opcodes.ILOAD), slot));
            slot += argument.getSize();
        }
        call.add(new VarInsnNode(Opcodes.ALOAD, callbackInfo));
        call.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, target.name, handler.name, handler.desc));
        if (cancellable) {
            LabelNode proceed = new LabelNode();
            call.add(new VarInsnNode(Opcodes.ALOAD, callbackInfo));
            call.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, CALLBACK_INFO, "isCancelled", "()Z"));
            call.add(new JumpInsnNode(Opcodes.IFEQ, proceed));
            // A cancelled callback always exits with a plain RETURN, and only CallbackInfo is
            // created, whereas Mixin gives non-void targets a CallbackInfoReturnable.
            call.add(new InsnNode(Opcodes.RETURN));
            call.add(proceed);
        }
        if (at.values.get(1).equals("HEAD")) {
            method.instructions.insert(call);
        } else {
            AbstractInsnNode last = method.instructions.getLast();
            // TAIL here seeks only the void RETURN opcode, whereas Mixin's TAIL takes the last
            // return instruction of any return type.
            while (last.getOpcode() != Opcodes.RETURN) {
                last = last.getPrevious();
            }
            method.instructions.insertBefore(last, call);
        }
    }

    /// The method that an @Inject handler names, whose parameters the handler takes followed by CallbackInfo.
    private static MethodNode targetMethod(ClassNode target, MethodNode handler) {
        String name = (String) ((List<?>) annotationValue(handler.invisibleAnnotations, INJECT, "method")).get(0);
        String where = "@Inject " + handler.name + " into " + target.name.replace('/', '.') + "." + name;
        List<MethodNode> named = target.methods.stream().filter(method -> method.name.equals(name)).toList();
        if (named.isEmpty()) {
            throw new IllegalStateException(where + ": the target class has no such method");
        }
        return named.stream()
                .filter(method -> method.desc.replace(")", "L" + CALLBACK_INFO + ";)").equals(handler.desc))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException(
                        where + ": the handler's parameters are not the target's followed by CallbackInfo"));
    }

    private static Object annotationValue(List<AnnotationNode> annotations, String descriptor, String element) {
        for (AnnotationNode annotation : annotations == null ? List.<AnnotationNode>of() : annotations) {
            for (int index = 0; annotation.desc.equals(descriptor) && index < annotation.values.size(); index += 2) {
                if (annotation.values.get(index).equals(element)) {
                    return annotation.values.get(index + 1);
                }
            }
        }
        return null;
    }

    private static ClassNode read(ClassLoader loader, String className) throws IOException {
        try (InputStream bytes = loader.getResourceAsStream(className.replace('.', '/') + ".class")) {
            if (bytes == null) {
                throw new IllegalStateException("Mixin: class " + className + " is not on the classpath");
            }
            ClassNode node = new ClassNode();
            new ClassReader(bytes).accept(node, ClassReader.SKIP_FRAMES);
            return node;
        }
    }
}
